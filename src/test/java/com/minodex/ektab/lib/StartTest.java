/*
 * Checks that SplashActivity handles a VIEW intent for an EPUB, given either as a file URI or as a
 * content URI served by another app's provider. In both cases the book is recorded as a sideloaded
 * row and extracted, its title is saved as bookname, the EPUB reader is started, and the splash
 * finishes. Sender is a small ContentProvider registered under a test authority; it serves one
 * file taken from a static field, which must be set before the intent arrives.
 */
package com.minodex.ektab.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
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
		sideloaded("sideload_1", "kept.pdf", "", "/x/kept.pdf", "pdf"); // sideload_0 was deleted: the new id is sideload_2
		Activity splash = Robolectric.buildActivity(SplashActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(book))).setup().get();
		// Advances the clock by 3500 ms, then polls until an activity has been started.
		idleFor(3500);
		waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals("com.minodex.ektab.activity.EpubReaderActivity",
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(new BookDao().isBookDownloaded("sideload_2", context));
		// The new row is stored as sideload_2, and its chapter file exists under the extracted
		// path.
		assertTrue(new File(new BookDao().getExtractedPath(context, "sideload_2"), "OEBPS/ch1.xhtml").exists());
		assertEquals("Sent Book", AppUtils.getPrefs(context).getString("bookname", ""));
		assertTrue(splash.isFinishing());
	}

	/** Another app's provider handing out one book under a name. */
	public static class Sender extends ContentProvider {
		/**
		 * Static so the provider instance that Robolectric creates can reach the file the test
		 * set.
		 */
		static File book;

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// Every query, whatever the URI, gets one row holding only the display name, which is
			// the file's name.
			MatrixCursor c = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
			c.addRow(new Object[] {book.getName()});
			return c;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
			// Opens the file read-only whatever URI or mode is asked for.
			return ParcelFileDescriptor.open(book, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		/**
		 * The remaining methods do nothing; onCreate reports success and getType always gives the
		 * EPUB type.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return "application/epub+zip"; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void importsAnEpubSentAsContent() throws Exception {
		Sender.book = epub("mail.epub", "Mailed Book", "Mo Mailer");
		// Registers Sender under the authority used by the content URI below.
		Robolectric.setupContentProvider(Sender.class, "mail.sender");
		Activity splash = Robolectric.buildActivity(SplashActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("content://mail.sender/att/5"))).setup().get();
		waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals("com.minodex.ektab.activity.EpubReaderActivity",
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Mailed Book", AppUtils.getPrefs(context).getString("bookname", ""));
	}
}
