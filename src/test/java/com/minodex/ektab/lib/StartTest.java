package com.minodex.ektab.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.minodex.ektab.activity.SplashActivity;
import com.minodex.ektab.database.BookDao;
import com.minodex.ektab.util.AppUtils;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J2: a book sent by another app is recorded in the library and opened. */
public class StartTest extends LibTest {

	@Test
	public void opensAnEpubSentAsFile() throws Exception {
		File book = epub("sent.epub", "Sent Book", "Sam Sender");
		Activity splash = Robolectric.buildActivity(SplashActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(book))).setup().get();
		idleFor(3500);
		waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals("com.minodex.ektab.activity.EpubReaderActivity",
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(new BookDao().isBookDownloaded("sideload_0", context));
		assertTrue(new File(new BookDao().getExtractedPath(context, "sideload_0"), "OEBPS/ch1.xhtml").exists());
		assertEquals("Sent Book", AppUtils.getPrefs(context).getString("bookname", ""));
		assertTrue(splash.isFinishing());
	}
}
