/*
 * Drives the reflowable reader activity through whole reading sessions on the test book and checks
 * what it shows, stores and reports. Each test opens the book through the base class and reports a
 * page layout for the shown chapter. It then acts with swipes, touches, link loads or menu clicks.
 * It checks scroll offsets, the static currentPageIndex, the database tables and the shared
 * preferences. Page positions are 1-based: page n of a chapter sits at a horizontal scroll of (n -
 * 1) times pageWidth(). Tests that use the seek bar or stored totals first count the whole book.
 */
package com.minodex.ektab.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.minodex.ektab.R;
import com.minodex.ektab.activity.EpubReaderActivity;
import com.minodex.ektab.util.AelUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/** Reading the reflowable test book: open, page count, turning pages, chrome, links, menu, bookmark, place, rotate, leave. */
public class ReaderTest extends EpubTest {

	/**
	 * The horizontal distance from one page to the next: the page view's width plus the column
	 * gap. For example, page 3 of a chapter is at 2 * pageWidth().
	 */
	private int pageWidth() {
		return page().getWidth() + EpubReaderActivity.columnGap;
	}

	private String pageCountText() {
		return ((TextView) view(reader, "tvERPageCount")).getText().toString();
	}

	/**
	 * The page is loaded with the first chapter and a base URL ending in /OEBPS/. It stays hidden,
	 * with the loading indicator shown, until the layout reports its pages. It then appears at its
	 * first page, scrolled to 0.
	 */
	@Test
	public void opensFirstChapterAndShowsItOnceLaidOut() throws Exception {
		open();
		assertTrue(html(page()).contains("Chapter 1, paragraph 1 of The Desert Caravan"));
		assertTrue(shadowOf(page()).getLastLoadDataWithBaseURL().baseUrl.endsWith("/OEBPS/"));
		assertEquals(View.INVISIBLE, page().getVisibility());
		laidOut(4);
		assertEquals(View.VISIBLE, page().getVisibility());
		assertEquals(View.INVISIBLE, view(reader, "loadingProgress").getVisibility());
		assertEquals(0, page().getScrollX());
	}

	/**
	 * Each setPageCount call reports 4 pages for one chapter to the background view, which then
	 * loads the next chapter. After three chapters the ranges are stored as "1-4,5-8,9-12", the
	 * footer counts 12 pages and the seek bar's maximum is 11, one less than the total.
	 */
	@Test
	public void countsTheBookPagesInTheBackgroundAndStoresThem() throws Exception {
		open();
		laidOut(4);
		assertTrue(html(reader.wvERRenderViewBackground).contains("Chapter 1,"));
		js(reader.wvERRenderViewBackground, "Backgroundinterface", "setPageCount", 4, 100);
		idle();
		assertTrue(html(reader.wvERRenderViewBackground).contains("Chapter 2,"));
		// Chapters 2 and 3 each report 4 pages, which completes the three-chapter book.
		for (int i = 0; i < 2; i++) {
			js(reader.wvERRenderViewBackground, "Backgroundinterface", "setPageCount", 4, 100);
			idle();
		}
		assertEquals("1-4,5-8,9-12", query("select chapter_page_count from totalpagecount where orientation='PORTRAIT'"));
		assertEquals("1 of 12", pageCountText());
		assertEquals(11, ((SeekBar) view(reader, "seekbarProgress")).getMax());
	}

	/**
	 * A swipe from x 250 to 20 turns forward. Three swipes take the 4-page first chapter from page
	 * 1 to page 4, scrolled by 3 page widths. A fourth swipe goes past the end into chapter 2, and
	 * a backward swipe from chapter 2's first page reopens chapter 1 at its last page.
	 */
	@Test
	public void swipesTurnPagesAndChapters() throws Exception {
		open();
		laidOut(4);
		for (int i = 0; i < 3; i++) {
			swipe(250, 20);
		}
		assertEquals(4, EpubReaderActivity.currentPageIndex);
		assertEquals(3 * pageWidth(), page().getScrollX());
		swipe(250, 20);
		assertTrue(html(page()).contains("Chapter 2, paragraph 1"));
		laidOut(3);
		swipe(20, 250);
		assertTrue(html(page()).contains("Chapter 1, paragraph 1"));
		laidOut(4);
		assertEquals("back from a chapter opens its last page", 4, EpubReaderActivity.currentPageIndex);
	}

	/**
	 * A swipe with equal start and end points acts as a tap. The wait lets the chrome change
	 * before its visibility is compared with the state it had before, so the test holds whichever
	 * state the chrome starts in.
	 */
	@Test
	public void tapTogglesHeaderAndFooter() throws Exception {
		open();
		laidOut(4);
		View menu = view(reader, "ivERMenu");
		int before = menu.getVisibility();
		swipe(150, 150);
		idleFor(500);
		assertEquals(before == View.VISIBLE ? View.INVISIBLE : View.VISIBLE, menu.getVisibility());
	}

	/**
	 * Once the book is counted at 4 pages per chapter, a touch at the seek bar's right end picks
	 * page 12, the last. That is page 12 - 8 = 4 of chapter 3, so the current index is 4 and the
	 * footer reads "12 of 12".
	 */
	@Test
	public void seekBarJumpsToTheChapterOfThePage() throws Exception {
		open();
		laidOut(4);
		countBook(4);
		SeekBar seek = (SeekBar) view(reader, "seekbarProgress");
		touch(seek, seek.getWidth() - 1);
		assertTrue(html(page()).contains("Chapter 3, paragraph 1"));
		laidOut(4);
		assertEquals(4, EpubReaderActivity.currentPageIndex);
		assertEquals("12 of 12", pageCountText());
	}

	/**
	 * An in-book link with an anchor loads its chapter and, once laid out, sends script that looks
	 * up the anchor's element. The page answers through setxy with the anchor's x offset, here 2
	 * page widths; the reader scrolls there and that becomes page 3. A web link leaves the book
	 * and starts a view intent for the browser instead.
	 */
	@Test
	public void linksOpenTheirChapterAtTheAnchorOrTheBrowser() throws Exception {
		open();
		laidOut(4);
		// links[1] is the second chapter's path; backslashes become slashes so it can form a file
		// URL.
		String chapter2 = "file://" + EpubReaderActivity.links[1].replace("\\", "/");
		shadowOf(page()).getWebViewClient().shouldOverrideUrlLoading(page(), chapter2 + "#note");
		assertTrue(html(page()).contains("Chapter 2, paragraph 1"));
		laidOut(4);
		assertTrue(lastJs(page()).contains("getElementById('note')"));
		js(page(), "interface", "setxy", 2 * pageWidth());
		idle();
		assertEquals(3, EpubReaderActivity.currentPageIndex);
		assertEquals(2 * pageWidth(), page().getScrollX());
		shadowOf(page()).getWebViewClient().shouldOverrideUrlLoading(page(), "http://www.example.org/");
		Intent browser = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.example.org/", browser.getDataString());
	}

	@Test
	public void menuOpensAndSetsTheSepiaTheme() throws Exception {
		open();
		laidOut(4);
		view(reader, "ivERMenu").performClick();
		DrawerLayout drawer = (DrawerLayout) view(reader, "drawer_layout");
		ExpandableListView menu = (ExpandableListView) view(reader, "elvERMenu");
		// Twenty 50 ms steps give the drawer's slide a full second to finish before its visibility
		// is checked.
		for (int i = 0; i < 20; i++) {
			idleFor(50);
			drawer.computeScroll(); // the slide animation steps as the drawer is drawn
		}
		assertTrue(drawer.isDrawerVisible(menu));
		// With group 6 expanded and the groups above it closed, flat position 8 is that group's
		// second child, the option that stores theme 1.
		menu.expandGroup(6);
		menu.performItemClick(null, 8, 0);
		idle();
		// Theme 1 is saved under THEMES in the lektz preferences and paints the drawer background,
		// while the page still shows chapter 1.
		assertEquals(1, reader.getSharedPreferences("lektz", 0).getInt("THEMES", 0));
		assertEquals(0xFFEAE6DB, ((ColorDrawable) drawer.getBackground()).getColor());
		assertTrue(html(page()).contains("Chapter 1, paragraph 1"));
	}

	/**
	 * On a large screen, with the book marked as sideloaded and no menu choice saved, the first
	 * option of each of groups 4 to 7 must show its selection icon. Each child view is built
	 * straight from the adapter, so the groups never need to be expanded.
	 */
	@Test
	public void largeScreenMenuOfABookFromTheDeviceChecksTheFirstOptionsWhenNothingIsSaved() throws Exception {
		RuntimeEnvironment.setQualifiers("+large");
		AelUtils.setStringPref(context, "bookType", "sideload"); // as the library sets it for a book from the device
		open();
		laidOut(4);
		ExpandableListView menu = (ExpandableListView) view(reader, "elvERMenu");
		for (int group = 4; group <= 7; group++) { // font style, alignment, themes, transition
			View first = menu.getExpandableListAdapter().getChildView(group, 0, false, null, menu);
			assertEquals("group " + group, View.VISIBLE, first.findViewById(R.id.ivSelectIcon).getVisibility());
		}
	}

	@Test
	public void contentsListOpensTheChosenChapter() throws Exception {
		open();
		// Flat position 1 of the menu opens the contents dialog.
		laidOut(4);
		((ExpandableListView) view(reader, "elvERMenu")).performItemClick(null, 1, 1);
		ListView chapters = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvTOCChapters);
		// The dialog lists the three chapters. The list's parent carries the Contents tab's
		// content view id, which shows the list sits under that tab. Picking the third row opens
		// chapter 3.
		assertEquals(3, chapters.getAdapter().getCount());
		String label = reader.getString(R.string.titleofcontent);
		ShadowTabHost.ShadowTabSpec tab = shadowOf(shadowOf((TabHost) ShadowDialog.getLatestDialog().findViewById(R.id.tabhost)).getSpecByTag(label));
		assertEquals(label, tab.getIndicatorLabel());
		assertEquals("the chapters are under the Contents tab", tab.getContentViewId(), ((View) chapters.getParent()).getId());
		chapters.performItemClick(null, 2, 2);
		assertTrue(html(page()).contains("Chapter 3, paragraph 1"));
	}

	/**
	 * After one forward swipe, the bookmark touch stores page 2 for chapter id 0, the first
	 * chapter, and shows the bookmarked toast.
	 */
	@Test
	public void bookmarkButtonAddsAndRemovesTheBookmark() throws Exception {
		open();
		laidOut(4);
		swipe(250, 20);
		touch(view(reader, "bERBookmark"), 5);
		assertEquals("2", query("select page_number from bookmark where chapter_id=0"));
		assertEquals(reader.getString(R.string.bookmarked), ShadowToast.getTextOfLatestToast());
		// Back on page 1, the dialog's bookmark list opens its entry and scrolls to page 2, one
		// page width in. Touching the button there deletes the row, so the query finds nothing and
		// returns null.
		swipe(20, 250);
		((ExpandableListView) view(reader, "elvERMenu")).performItemClick(null, 1, 1);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvTOCBookmark)).performItemClick(null, 0, 0);
		assertEquals("the bookmarks list opens its page", pageWidth(), page().getScrollX());
		touch(view(reader, "bERBookmark"), 5);
		assertEquals(null, query("select page_number from bookmark"));
	}

	@Test
	public void remembersThePlaceForTheNextOpening() throws Exception {
		open();
		laidOut(4);
		swipe(250, 20);
		swipe(250, 20);
		// Pausing stores page 3, reached by two forward swipes, as the last-read page for
		// portrait.
		controller.pause();
		assertEquals("3", query("select page_no from lastredbookDetails where filetype='PORTRAIT'"));
		// The static index is set to page 1 before the new activity is built. Reopening still
		// lands on page 3, 2 page widths in, so the place comes from the stored row rather than
		// the field.
		EpubReaderActivity.currentPageIndex = 1;
		controller = Robolectric.buildActivity(EpubReaderActivity.class).setup();
		reader = controller.get();
		laidOut(4);
		assertEquals(2 * pageWidth(), page().getScrollX());
	}

	/**
	 * Rotating to landscape shows the progress bar and recounts from chapter 1 in the background.
	 * At 5 pages per chapter the landscape row stores "1-5,6-10,11-15", and the portrait row is
	 * kept alongside it.
	 */
	@Test
	public void rotatingRecountsForTheNewOrientation() throws Exception {
		open();
		laidOut(4);
		countBook(4);
		RuntimeEnvironment.setQualifiers("+land");
		Configuration land = new Configuration(reader.getResources().getConfiguration());
		controller.configurationChange(land);
		assertEquals(View.VISIBLE, view(reader, "bookProgress").getVisibility());
		assertTrue(html(reader.wvERRenderViewBackground).contains("Chapter 1,"));
		laidOut(5);
		countBook(5);
		assertEquals("1-5,6-10,11-15", query("select chapter_page_count from totalpagecount where orientation='LANDSCAPE'"));
		assertNotNull(query("select 1 from totalpagecount where orientation='PORTRAIT'"));
	}

	/**
	 * Back finishes the activity. By the time the call returns, page 2 (reached by one forward
	 * swipe) is already stored as the last-read page.
	 */
	@Test
	public void backLeavesTheReaderAndSavesThePlace() throws Exception {
		open();
		laidOut(4);
		swipe(250, 20);
		reader.onBackPressed();
		assertTrue(reader.isFinishing());
		assertEquals("2", query("select page_no from lastredbookDetails"));
	}
}
