/*
 * These tests drive the DRM cloud PDF reader under Robolectric. On the first call, download() logs
 * in through the library's Account page and fetches book 7. open() then taps the book's row and
 * builds the reader activity that the tap started. Pages are told apart by the pixel signatures
 * that PdfTest.page() computes, so each step waits for a signature different from the last one
 * instead of reading a page number. AppConfig.pdfPageNumber is static state that outlives a test,
 * so every test resets it first. The sync preference is set to the drawer's "never" value unless a
 * test chooses otherwise.
 */
package com.minodex.ektab.pdf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.minodex.ektab.R;
import com.minodex.ektab.activity.MainActivity;
import com.minodex.ektab.activity.PDFReaderActivity;
import com.minodex.ektab.database.BookDao;
import com.minodex.ektab.highlight.BookDetails;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The DRM cloud PDF reader (PDFReaderActivity) on the store's DRM PDF book (id 7, one encrypted PDF per page). */
public class DrmPdfTest extends PdfTest {
	/**
	 * Id name of the container whose first child is the ReaderView, passed to reader(), page() and
	 * newPage().
	 */
	static final String PAGES = "rlPRReaderPDFView";

	@Before
	public void firstPage() {
		// Static and 1-based; a test that leaves it at another page would make the next test open
		// there.
		AppConfig.pdfPageNumber = 1;
		setLanguage("en");
		// 2 is the value the drawer's "never" sync row stores (see
		// drawerSetsBrightnessSharesAndSyncMode), so annotations stay local unless a test sets 0.
		AelUtils.setIntPref(context, "SYNC_ANNOTATION", 2);
	}

	/** The library screen that lists book 7, once logged in and downloaded. */
	private MainActivity library;

	/** Taps book 7's row of the library list. */
	private void tapBook() {
		ListView list = (ListView) library.findViewById(R.id.lvBookList);
		// The search has no upper bound, so it relies on book 7 being in the list.
		int row = 0;
		while (!"7".equals(((BookDetails) list.getAdapter().getItem(row)).getId()))
			row++;
		// getView with a null convertView inflates a fresh row; clicking its rel child runs the
		// row's listener, which downloads the book the first time and opens it once it is
		// downloaded.
		list.getAdapter().getView(row, null, list).findViewById(R.id.rel).performClick();
	}

	/** Logs in as book 7's owner on the library's Account page and downloads it by a tap on its row (once per test), then opens it by another tap. */
	private PDFReaderActivity open() {
		// Must come first, so that the following tap opens the book instead of starting a
		// download.
		download();
		tapBook();
		// The reader is started asynchronously after the tap, so the test polls until an intent is
		// queued.
		waitUntil(() -> shadowOf(library).peekNextStartedActivity() != null);
		PDFReaderActivity reader = follow(library);
		// A null "before" means any drawn page counts, so the method returns only once the first
		// page is on screen.
		newPage(reader, PAGES, null);
		return reader;
	}

	private void download() {
		// Within one test the login and download run once;
		// pushesAnnotationsOnLeavingAndPullsThemOnOpening calls open() twice and reuses the
		// library screen.
		if (library == null) {
			MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
			ExpandableListView menu = (ExpandableListView) a.findViewById(R.id.elvMenuList);
			// Group 0 of the menu shows the Account page, found below by its "LogIn" fragment tag.
			menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
			// Lets the fragment transaction commit, or findFragmentByTag would return null.
			settle();
			View page = a.getFragmentManager().findFragmentByTag("LogIn").getView();
			((EditText) page.findViewById(R.id.etLektzId)).setText("reader@ektab.test");
			((EditText) page.findViewById(R.id.etPassword)).setText("secret1");
			page.findViewById(R.id.bLogin).performClick();
			// A successful login finishes this MainActivity and starts a new one, which follow()
			// builds as the library.
			waitUntil(a::isFinishing);
			library = follow(a);
			tapBook();
			// The download counts as done only when the database records it and the download queue
			// is empty.
			waitUntil(() -> new BookDao().isBookDownloaded("7", context) && AppConfig.booksToDownload.isEmpty());
			settle();
		}
	}

	@Test
	public void opensTheDecryptedFirstPage() { // P1
		PDFReaderActivity a = open();
		assertEquals(View.VISIBLE, reader(a, PAGES).getVisibility());
		assertEquals(View.INVISIBLE, view(a, "rlPRReaderPDFViewWhite").getVisibility());
		assertEquals("Rivers and Rain", ((android.widget.TextView) view(a, "tvPRTitle")).getText().toString());
		// The seek bar's progress is the 1-based page number, so its maximum equals the book's
		// page count of 3.
		assertEquals(3, ((SeekBar) view(a, "sbPDFPage")).getMax());
		// The decrypted page is written to file.pdf in the book folder.
		assertTrue(new File(AelUtils.getBookFolder(a) + "file.pdf").exists());
	}

	@Test
	public void aFirstPageThatFailsToDecryptLeavesTheNextReadable() throws Exception { // P1, P3
		download();
		// rows() ends each row with ";", so stripping it leaves the single path.
		String dir = rows("select extracted_path from downloadedbook where book_id = ?", "7").replace(";", "");
		// Path.endsWith compares whole name elements, so it matches a file named exactly 1.pdf,
		// not 11.pdf.
		Files.walk(Paths.get(dir)).filter(p -> p.endsWith("1.pdf")).findFirst().get().toFile().delete();
		tapBook();
		waitUntil(() -> shadowOf(library).peekNextStartedActivity() != null);
		PDFReaderActivity a = follow(library);
		// The latest dialog is the load spinner; once it is no longer showing, the failed first
		// load is over.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the first load has ended
		assertNull(page(a, PAGES));
		SeekBar bar = (SeekBar) view(a, "sbPDFPage");
		bar.setProgress(2);
		// setProgress alone does not turn the page; the reader reacts when tracking stops, as it
		// would when a finger lifts.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		newPage(a, PAGES, null);
		assertTrue(new File(AelUtils.getBookFolder(a) + "file.pdf").isFile());
	}

	@Test
	public void turnsPagesByTapSeekBarAndFlingAndTogglesControls() { // P3, P4
		PDFReaderActivity a = open();
		int first = page(a, PAGES);
		View pages = reader(a, PAGES);
		tap(pages, 255, 200); // right quarter: forward
		// The page number is 1-based: one tap forward from page 1 gives 2.
		int second = newPage(a, PAGES, first);
		assertEquals(2, AppConfig.pdfPageNumber);
		tap(pages, 20, 200); // left quarter: back
		assertEquals(first, newPage(a, PAGES, second));
		SeekBar bar = (SeekBar) view(a, "sbPDFPage");
		bar.setProgress(3);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		// Only "different from the first page" is awaited, so the next assertion checks that this
		// is not the second page again.
		int third = newPage(a, PAGES, first);
		assertNotEquals(second, third);
		// A left-to-right swipe goes back one page, from page 3 to page 2.
		fling(pages, 40, 260); // left to right: back
		assertEquals(second, newPage(a, PAGES, third));
		int shown = view(a, "rlPRHeader").getVisibility();
		tap(pages, 160, 200); // middle: controls
		// A tap in the middle toggles the header and footer together; a second tap restores the
		// starting visibility.
		assertNotEquals(shown, view(a, "rlPRHeader").getVisibility());
		assertEquals(view(a, "rlPRHeader").getVisibility(), view(a, "rlPRFooter").getVisibility());
		tap(pages, 160, 200);
		assertEquals(shown, view(a, "rlPRHeader").getVisibility());
	}

	@Test
	public void bookmarksAPageAndJumpsBackFromTheList() { // P5, P7, P8
		PDFReaderActivity a = open();
		int first = page(a, PAGES);
		View mark = view(a, "bPRBookmark");
		tap(mark, 5, 5);
		// One row, "7|1|3": book 7, page 1, total 3.
		assertEquals("7|1|3", rows("select book_id, page_number, total_page from bookmark").replace(";", ""));
		assertEquals(a.getString(R.string.bookmarked), ShadowToast.getTextOfLatestToast());
		// The button's tag is "0" on a bookmarked page and "1" on a page without a bookmark, as
		// the next check on page 3 shows.
		assertEquals("0", mark.getTag());
		SeekBar bar = (SeekBar) view(a, "sbPDFPage");
		bar.setProgress(3);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		int third = newPage(a, PAGES, first);
		assertEquals("1", mark.getTag());
		view(a, "ivPRMenu").performClick();
		assertTrue(((com.agimind.widget.SlideHolder) view(a, "slideHolder")).isOpened());
		// Group 0 closes the drawer and opens a dialog whose bookmarklist and notes_list rows are
		// clicked below.
		group(a, "elvPRMenus", 0);
		assertFalse(((com.agimind.widget.SlideHolder) view(a, "slideHolder")).isOpened());
		row("bookmarklist", 0);
		assertEquals(first, newPage(a, PAGES, third));
		// Tapping the button on the bookmarked first page removes the bookmark.
		tap(mark, 5, 5);
		assertEquals("", rows("select * from bookmark"));
	}

	@Test
	public void addsEditsAndDeletesANote() { // P6, P7
		PDFReaderActivity a = open();
		view(a, "bPRNote").performClick();
		note("Stars are suns", AlertDialog.BUTTON_POSITIVE);
		assertEquals(a.getString(R.string.noteCreated), ShadowToast.getTextOfLatestToast());
		assertEquals("7|1|Stars are suns", rows("select book_id, page_number, add_note from addnote").replace(";", ""));
		view(a, "ivPRMenu").performClick();
		group(a, "elvPRMenus", 0);
		// A note row reopens the note dialog filled with the saved text.
		row("notes_list", 0);
		assertEquals("Stars are suns", noteText());
		note("Stars are far suns", AlertDialog.BUTTON_POSITIVE);
		assertEquals(a.getString(R.string.noteUpdated), ShadowToast.getTextOfLatestToast());
		// Saving an existing note rewrites its row instead of adding a second one.
		assertEquals("Stars are far suns;", rows("select add_note from addnote"));
		view(a, "ivPRMenu").performClick();
		group(a, "elvPRMenus", 0);
		row("notes_list", 0);
		// On an existing note the negative button deletes it.
		note(null, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("", rows("select * from addnote"));
	}

	@Test
	public void drawerSetsBrightnessSharesAndSyncMode() { // P8, P9, P10, P11
		PDFReaderActivity a = open();
		view(a, "ivPRMenu").performClick();
		ExpandableListView menu = (ExpandableListView) view(a, "elvPRMenus");
		// Child 0 of group 1 holds the brightness bar. Progress 45 becomes a screenBrightness of
		// 0.45, i.e. progress / 100, and the same value is stored as the "brightness" preference.
		SeekBar light = (SeekBar) menu.getExpandableListAdapter().getChildView(1, 0, true, null, menu).findViewById(R.id.seekBar1);
		light.setProgress(45);
		shadowOf(light).getOnSeekBarChangeListener().onStopTrackingTouch(light);
		assertEquals(0.45f, a.getWindow().getAttributes().screenBrightness, 0.001);
		assertEquals(0.45f, AelUtils.getPrefs(a).getFloat("brightness", 0), 0.001);
		// With a Twitter login recorded, sharing asks whether to keep the account instead of
		// starting a sign-in.
		context.getSharedPreferences("MyPref", 0).edit().putBoolean("isTwitterLogedIn", true).commit();
		menuChild(a, "elvPRMenus", 2, 1); // Twitter: keep the account
		latest().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		// On page 1 of 3 the shared progress is 1 / 3 × 100 = 33.33…
		assertTrue(shared().startsWith("33.33"));
		menuChild(a, "elvPRMenus", 3, 2); // sync: never
		assertEquals(2, AelUtils.getIntPref(a, "SYNC_ANNOTATION", 0));
		AppConfig.pdfPageNumber = 3;
		// Leaving the reader resets the static page number from 3 back to 1.
		a.onBackPressed();
		assertTrue(a.isFinishing());
		assertEquals(1, AppConfig.pdfPageNumber);
	}

	@Test
	public void pushesAnnotationsOnLeavingAndPullsThemOnOpening() { // P2, P11
		// 0 makes Home upload annotations and opening download them, unlike the 2 set in
		// firstPage.
		AelUtils.setIntPref(context, "SYNC_ANNOTATION", 0);
		PDFReaderActivity a = open();
		tap(view(a, "bPRBookmark"), 5, 5);
		tap(view(a, "ivPRHome"), 5, 5); // Home uploads, then leaves
		waitUntil(() -> a.isFinishing());
		// Clears the local copies, so the bookmark found after reopening must come from the
		// download.
		new BookDao().deleteNotesAndBookmarks(context, "7");
		assertEquals("", rows("select * from bookmark"));
		open();
		assertEquals("7|1;", rows("select book_id, page_number from bookmark"));
	}
}
