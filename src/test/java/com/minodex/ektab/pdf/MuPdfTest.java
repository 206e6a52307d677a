/*
 * These tests cover the sideload PDF reader. Each test writes a PDF into external storage, sends
 * it as a VIEW intent to SplashActivity, waits out the splash delay and the import, and then
 * builds MuPDFActivity from the intent the splash started. Pages here are 0-based view indices: a
 * 3-page book has a slider maximum of 2. They are stored as 1-based numbers in the database.
 * Encrypted inputs are made on the fly with PDFBox, and a non-PDF file exercises the open failure.
 */
package com.minodex.ektab.pdf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.minodex.ektab.R;
import com.minodex.ektab.activity.SplashActivity;
import com.minodex.ektab.sideload.MuPDFActivity;
import com.minodex.ektab.stubs.TestBooks;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The plain PDF reader (sideload.MuPDFActivity), opened with a PDF sent by another app. */
public class MuPdfTest extends PdfTest {
	/**
	 * Id name of the container whose first child is the ReaderView.
	 */
	static final String PAGES = "pdfBody";

	@Before
	public void english() {
		setLanguage("en");
	}

	static File file(byte[] pdf, String name) throws Exception {
		// The file goes under Download/ with the given name; the name without ".pdf" becomes the
		// title shown in bookName.
		return TestBooks.write(pdf, new File(Environment.getExternalStorageDirectory(), "Download/" + name));
	}

	/** The plain 3-page test PDF locked with a user password (128-bit encryption). */
	private static byte[] lockedPdf(String title, String password) throws IOException {
		// try-with-resources closes both the document and the stream even if saving fails.
		try (PDDocument doc = PDDocument.load(TestBooks.pdf(title)); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			// The owner password is derived from the user password so the two differ; only the
			// user password is typed in the tests.
			StandardProtectionPolicy policy = new StandardProtectionPolicy("owner-" + password, password, new AccessPermission());
			policy.setEncryptionKeyLength(128);
			doc.protect(policy);
			doc.save(out);
			return out.toByteArray();
		}
	}

	/** A VIEW intent for the file to SplashActivity, which starts the reader after its 3 s and the import. */
	private ActivityController<MuPDFActivity> open(File pdf) {
		Activity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf))).setup().get();
		// 3500 ms goes past the splash's 3 s delay, after which the import runs.
		idleFor(3500);
		// The reader is started only after the import finishes, so the test polls for the intent.
		waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null); // opened once imported
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MuPDFActivity.class.getName(), next.getComponent().getClassName());
		// setup() runs create, start and resume, so the reader begins loading the file.
		ActivityController<MuPDFActivity> c = Robolectric.buildActivity(MuPDFActivity.class, next).setup();
		settle();
		return c;
	}

	@Test
	public void opensSeeksRemembersTheLastPageAndLeavesToTheLibrary() throws Exception { // M1, M3, M9, M10
		File pdf = file(TestBooks.pdf("Numbers Everywhere"), "numbers.pdf");
		ActivityController<MuPDFActivity> c = open(pdf);
		MuPDFActivity a = c.get();
		int first = newPage(a, PAGES, null);
		assertEquals("numbers", ((TextView) view(a, "bookName")).getText().toString());
		SeekBar slider = (SeekBar) view(a, "pageSlider");
		// Three pages give a maximum of 2 because the slider holds the 0-based index.
		assertEquals(2, slider.getMax());
		slider.setProgress(2);
		shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
		int third = newPage(a, PAGES, first);
		assertEquals(2, reader(a, PAGES).getDisplayedViewIndex());
		// The full lifecycle runs so that the reader records its last page; reopening the same
		// file must show the third page again.
		c.pause().stop().destroy();
		MuPDFActivity again = open(pdf).get();
		assertEquals(third, newPage(again, PAGES, null));
		view(again, "library").performClick();
		assertTrue(again.isFinishing());
		// The library button finishes the reader and starts MainActivity.
		assertEquals("com.minodex.ektab.activity.MainActivity", shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void asksForThePasswordOfALockedPdf() throws Exception { // M2
		MuPDFActivity a = open(file(lockedPdf("Locked Garden", "rose"), "locked.pdf")).get();
		AlertDialog ask = latest();
		assertEquals(a.getString(R.string.enter_password), title(ask));
		((EditText) shadowOf(ask).getView()).setText("tulip");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		AlertDialog again = latest();
		assertNotSame(ask, again);
		((EditText) shadowOf(again).getView()).setText("rose");
		again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		newPage(a, PAGES, null);
		assertEquals("locked", ((TextView) view(a, "bookName")).getText().toString());
		// The table-of-contents dialog holds a TabHost, which needs PdfTest's DialogTabHost shadow
		// to find its tabs.
		group(a, "elvMPDFMenu", 0); // the drawer works on this path too
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tabhost));
	}

	@Test
	public void bookmarksAndNotesAPageJumpsFromTheListsAndDeletesTheNote() throws Exception { // M4, M5, M6
		MuPDFActivity a = open(file(TestBooks.pdf("Counting Dates"), "dates.pdf")).get();
		int first = newPage(a, PAGES, null);
		view(a, "BMButton").performClick();
		assertEquals(a.getString(R.string.bookmarked), ShadowToast.getTextOfLatestToast());
		// Sideloaded books get an id built from the import rather than a store id; the values are
		// page 1 of 3.
		assertEquals("sideload_0|1|3", rows("select book_id, page_number, total_page from bookmark").replace(";", "")); // the import's id
		view(a, "addnote").performClick();
		note("Dates grow on palms", AlertDialog.BUTTON_POSITIVE);
		assertEquals(a.getString(R.string.noteCreated), ShadowToast.getTextOfLatestToast());
		SeekBar slider = (SeekBar) view(a, "pageSlider");
		// Index 1 is the second page.
		slider.setProgress(1);
		shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
		newPage(a, PAGES, first);
		group(a, "elvMPDFMenu", 0);
		row("notes_list", 0);
		// Opening the note jumps back to its page (index 0) and shows its dialog.
		assertEquals(first, newPage(a, PAGES, null));
		assertEquals(0, reader(a, PAGES).getDisplayedViewIndex());
		assertEquals("Dates grow on palms", noteText());
		note("Dates grow on date palms", AlertDialog.BUTTON_POSITIVE);
		// The note stays a single row, with page number 1 (1-based) for view index 0.
		assertEquals("1|Dates grow on date palms;", rows("select page_number, add_note from addnote"));
		slider.setProgress(2);
		shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
		int last = newPage(a, PAGES, first);
		group(a, "elvMPDFMenu", 0);
		row("bookmarklist", 0);
		assertEquals(first, newPage(a, PAGES, last));
		group(a, "elvMPDFMenu", 0);
		row("notes_list", 0);
		note(null, AlertDialog.BUTTON_NEGATIVE); // delete
		assertEquals("", rows("select * from addnote"));
	}

	@Test
	public void setsBrightnessAndSharesTheReadingProgress() throws Exception { // M7, M8
		MuPDFActivity a = open(file(TestBooks.pdf("Shared"), "shared.pdf")).get();
		int first = newPage(a, PAGES, null);
		SeekBar slider = (SeekBar) view(a, "pageSlider");
		slider.setProgress(2);
		shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
		newPage(a, PAGES, first);
		view(a, "menu").performClick();
		assertTrue(((com.agimind.widget.SlideHolder) view(a, "slideHolder")).isOpened());
		ExpandableListView menu = (ExpandableListView) view(a, "elvMPDFMenu");
		SeekBar light = (SeekBar) menu.getExpandableListAdapter().getChildView(1, 0, true, null, menu).findViewById(R.id.seekBar1);
		light.setProgress(45);
		shadowOf(light).getOnSeekBarChangeListener().onStopTrackingTouch(light);
		assertEquals(0.45f, a.getWindow().getAttributes().screenBrightness, 0.001);
		// Child 0 of group 1 is the brightness row; clicking it does nothing, so the drawer stays
		// open.
		menuChild(a, "elvMPDFMenu", 1, 0); // the brightness row shares nothing
		assertTrue(((com.agimind.widget.SlideHolder) view(a, "slideHolder")).isOpened());
		context.getSharedPreferences("MyPref", 0).edit().putBoolean("isTwitterLogedIn", true).commit();
		// Group 2 is the share group; child 1 is Twitter and closes the drawer.
		menuChild(a, "elvMPDFMenu", 2, 1);
		assertFalse(((com.agimind.widget.SlideHolder) view(a, "slideHolder")).isOpened());
		// On page 3 of 3 the progress is 3 / 3 × 100 = 100.0.
		assertTrue(shared().startsWith("100.0")); // the last page of 3
		menuChild(a, "elvMPDFMenu", 2, 0); // Facebook's login, backed out, leaves the page
		// A cancelled Facebook login result must not move the reader off the third page.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals(2, reader(a, PAGES).getDisplayedViewIndex());
	}

	@Test
	public void aBrokenFileShowsOpenFailed() throws Exception { // M1 error path
		// Bytes that are not a PDF pass the import but fail to open in the reader.
		MuPDFActivity a = open(file("not a pdf".getBytes(), "broken.pdf")).get();
		AlertDialog failed = latest();
		assertEquals(a.getString(R.string.open_failed), title(failed));
		// Confirming the failure dialog finishes the reader.
		failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(a.isFinishing());
	}
}
