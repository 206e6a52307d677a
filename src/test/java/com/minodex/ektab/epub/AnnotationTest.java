/*
 * Drives the reader's text selection menu through the EpubTest helpers: each test opens the test
 * book, reports the chapter's page count, reports a selection as the page script would, taps a
 * menu entry, and checks both the script sent back to the page and the rows of the highlight
 * table. Ranges such as "10:30" are start and end offsets, and they come back as start_pos and
 * end_pos. The last test registers a downloaded store book and checks that its bookmark is
 * uploaded on leaving and comes back after the local copy is deleted.
 */
package com.minodex.ektab.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.minodex.ektab.R;
import com.minodex.ektab.activity.EpubReaderActivity;
import com.minodex.ektab.database.BookDao;
import com.minodex.ektab.download.BookOpenTask;
import com.minodex.ektab.highlight.BookDetails;
import com.minodex.ektab.stubs.TestBooks;
import com.minodex.ektab.util.AelUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Selecting text in the page: highlights, notes, sharing, redrawing the stored ones; syncing them. */
public class AnnotationTest extends EpubTest {
	/**
	 * Reads the column of the first highlight row, or null when the table is empty, which is how
	 * the tests check a removal.
	 */
	private String highlight(String column) {
		return query("select " + column + " from highlight");
	}

	@Test
	public void highlightsASelectionAndRemovesIt() throws Exception {
		open();
		laidOut(4);
		assertEquals("javascript:(function(){setselectionrange(document.body,10,30,'highlight');})()",
				choose(select("10:30", "paragraph 1 of The"), "Highlight"));
		assertEquals("10 30 highlight paragraph 1 of The", query("select start_pos||' '||end_pos||' '||type||' '||selected_text from highlight where chapter_id=0"));
		// The selection 12..20 lies inside the stored 10..30, so the menu offers removal, and the
		// removal script uses the stored range 10..30, not the new selection.
		assertTrue(choose(select("12:20", "ragraph"), "Remove highlight").contains("setselectionrange(document.body,10,30,'remove')"));
		assertNull(highlight("type"));
	}

	@Test
	public void aSelectionOverlappingAHighlightMergesWithIt() throws Exception {
		open();
		laidOut(4);
		choose(select("10:30", "paragraph 1 of The"), "Highlight");
		// 20..50 overlaps the stored 10..30, so instead of storing, the reader asks the page for
		// the merged text over 10..50.
		assertEquals("javascript:(function(){getchangedtext(document.body,10,50,'highlight');})()",
				choose(select("20:50", "of The Desert Caravan. The"), "Highlight"));
		// Only after the page answers through setChangedText is the row widened to 10..50, and it
		// stays the only row.
		js(page(), "TextSelection", "setChangedText", "paragraph 1 of The Desert Caravan. The");
		idle();
		assertEquals("10 50", query("select start_pos||' '||end_pos from highlight"));
		assertEquals("1", query("select count(*) from highlight"));
	}

	@Test
	public void notesAreWrittenViewedAndDeleted() throws Exception {
		open();
		laidOut(4);
		choose(select("60:80", "the stars came out"), "Notes");
		// Confirming the dialog with its note field still empty must store nothing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertNull("an empty note is not saved", highlight("type"));
		choose(select("60:80", "the stars came out"), "Notes");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("the stars came out", ((TextView) dialog.findViewById(R.id.selectNote)).getText().toString());
		((EditText) dialog.findViewById(R.id.etNote)).setText("Remember the stars");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("note Remember the stars", highlight("type||' '||note_text"));
		assertEquals("javascript:(function(){setselectionrange(document.body,60,80,'note');})()", lastJs(page()));

		((ExpandableListView) view(reader, "elvERMenu")).performItemClick(null, 1, 1);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvTOCHighlight)).performItemClick(null, 0, 0);
		laidOut(4);
		// After the relayout, the page script looks up element n60, which carries the note's start
		// offset 60.
		assertTrue(lastJs(page()).contains("getElementById('n60')"));
		// The page reports a tap through setxy, which opens the note dialog again for editing.
		js(page(), "interface", "setxy", 0);
		idle();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.etNote)).setText("Remember the moon");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Remember the moon", highlight("note_text"));

		choose(select("60:80", "the stars came out"), "View note");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Remember the moon", ((EditText) dialog.findViewById(R.id.etNote)).getText().toString());
		// The negative button of the view note dialog deletes the note from the table and clears
		// its mark in the page.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(highlight("type"));
		assertEquals("javascript:(function(){setselectionrange(document.body,60,80,'remove');})()", lastJs(page()));
	}

	@Test
	public void shareOffersFacebookAndTwitter() throws Exception {
		open();
		laidOut(4);
		choose(select("10:30", "paragraph 1 of The"), "Share");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Share", shadowOf(dialog).getTitle().toString());
		assertNotNull(dialog.findViewById(R.id.bFacebook));
		assertNotNull(dialog.findViewById(R.id.bTwitter));
	}

	@Test
	public void storedHighlightsAreRedrawnWhenTheChapterLoads() throws Exception {
		open();
		laidOut(2);
		choose(select("10:30", "paragraph 1 of The"), "Highlight");
		// With 2 pages per chapter, two forward swipes go from page 1 to page 2 and then into
		// chapter 2.
		swipe(250, 20);
		swipe(250, 20);
		assertTrue(html(page()).contains("Chapter 2, paragraph 1"));
		laidOut(2);
		// Theme 2 is stored before the backward swipe, so when chapter 1 is redrawn its stored
		// highlight comes back with the 'highlightnight' style.
		reader.getSharedPreferences("lektz", 0).edit().putInt("THEMES", 2).commit();
		swipe(20, 250);
		laidOut(2);
		assertEquals("javascript:(function(){setselectionrange(document.body,10,30,'highlightnight');})()", lastJs(page()));
	}

	@Test
	public void cloudBookAnnotationsSyncWithTheServer() throws Exception {
		// book 2 of the store, downloaded to this device for user 101
		File dir = new File(Environment.getExternalStorageDirectory(), "Books/2");
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(TestBooks.epub()))) {
			for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
				File f = new File(dir, e.getName());
				f.getParentFile().mkdirs();
				Files.copy(zip, f.toPath());
			}
		}
		BookDetails book = new BookDetails();
		book.setId("2");
		book.setTitle("The Desert Caravan");
		book.setPublisher("epub");
		book.setFilePath(dir.getPath());
		// The book is registered as downloaded and extracted, so BookOpenTask finds it in the
		// local database.
		new BookDao().insertDownloadedBook(context, book, AelUtils.getMacAddress2(context));
		new BookDao().updateExtractedPath(context, dir.getPath(), "2");
		SharedPreferences prefs = context.getSharedPreferences("lektz", 0);
		// A signed-in user id with SYNC_ANNOTATION 1 makes the reader ask about syncing when it
		// opens.
		prefs.edit().putInt("UserId", 101).putInt("SYNC_ANNOTATION", 1).commit();
		// A bare Activity serves as the screen that launches BookOpenTask.
		Activity library = Robolectric.buildActivity(Activity.class).setup().get();
		new BookOpenTask(library, book).execute();
		waitUntil(() -> shadowOf(library).peekNextStartedActivity() != null);
		Intent open = shadowOf(library).getNextStartedActivity();
		reader = Robolectric.buildActivity(EpubReaderActivity.class, open).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // load without syncing
		idle();
		assertTrue(html(page()).contains("Chapter 1, paragraph 1"));
		laidOut(4);
		// A tap on the bookmark button, followed by leaving the reader and choosing upload, sends
		// the bookmark to the server before the reader finishes.
		touch(view(reader, "bERBookmark"), 5);
		reader.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // upload
		idle();
		waitUntil(() -> reader.isFinishing());

		// Once the local notes and bookmarks are deleted, a bookmark row for page 1 can only come
		// back from what the server stored.
		new BookDao().deleteNotesAndBookmarks(reader, "2");
		prefs.edit().putInt("SYNC_ANNOTATION", 0).commit();
		reader = Robolectric.buildActivity(EpubReaderActivity.class, open).setup().get();
		waitUntil(() -> "1".equals(query("select page_number from bookmark where book_id='2'")));
	}
}
