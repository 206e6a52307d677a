/*
 * Exercises the fixed-layout reader on the four-page picture book that FxlTest opens before each
 * test. The book makes three spreads: page 1 alone on the right of spread 0, pages 2 and 3 on
 * spread 1, and page 4 on the left of spread 2. Pager items therefore count spreads, while the
 * page counter and contents count pages. Tests act through swipes, clicks, the page bridges and
 * the web view clients. They check the pager item, AppConfig.currentSpread, toasts, icons,
 * preferences and the bookmark table, and the video tests use the base class's 2 s media stub.
 */
package com.minodex.ektab.fxl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.minodex.ektab.R;
import com.minodex.ektab.activity.FixedLayoutActivity;
import com.minodex.ektab.database.DatabaseHelper;
import com.minodex.ektab.fragment.DoublePageFragment;
import com.minodex.ektab.util.AppConfig;
import com.minodex.ektab.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import pl.polidea.view.ZoomView;

/** The fixed-layout reader: opening, spreads, chrome, thumbnails, contents, bookmarks, links. */
public class FixedLayoutTest extends FxlTest {

	/**
	 * The right page of the first spread carries page 1 and links the asset script fixlayael.js.
	 */
	@Test
	public void opensTheBookAtItsFirstSpread() {
		assertEquals("The Little Camel", ((TextView) view(reader, "tvBookTitle")).getText().toString());
		assertEquals(3, pager().getAdapter().getCount());
		assertEquals(0, pager().getCurrentItem());
		String html = shadowOf(spread(0).getWebViewPageTwo()).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("Page 1") && html.contains("file:///android_asset/fixlayael.js"));
	}

	/**
	 * Swiping right (x 50 to 300) on the first spread cannot go back, so the pager stays put and
	 * the first-page toast appears. Swiping left then turns to spread 1, whose left page is page
	 * 2.
	 */
	@Test
	public void swipesTurnSpreadsAndTheEndsSayFirstPage() {
		swipe(50, 300);
		assertEquals(0, pager().getCurrentItem());
		assertEquals(reader.getString(R.string.firstPage), ShadowToast.getTextOfLatestToast());
		swipe(300, 50);
		assertEquals(1, pager().getCurrentItem());
		String left = shadowOf(spread(1).getWebViewPageOne()).getLastLoadDataWithBaseURL().data;
		assertTrue(left.contains("Page 2"));
	}

	@Test
	public void menuTriggerShowsTheChromeAndATapHidesIt() {
		click("ivMenuTrigger");
		for (String id : new String[] {"rvFixedlayoutHeader", "rvThumbnailViewContainer", "tvPageNumber", "ivReadAload"}) {
			assertEquals(id, View.VISIBLE, visibility(id));
		}
		// The tap hides the header and thumbnail strip after a delay, so the checks wait 400 ms.
		// The counter counts pages, so spread 0 reads "1 of 4".
		tap(150, 250);
		idleFor(400);
		assertEquals("1 of 4", ((TextView) view(reader, "tvPageNumber")).getText().toString());
		assertEquals(View.INVISIBLE, visibility("rvFixedlayoutHeader"));
		assertEquals(View.INVISIBLE, visibility("rvThumbnailViewContainer"));
	}

	@Test
	public void thumbnailStripJumpsToTheTappedSpread() {
		click("ivMenuTrigger");
		AdapterView<?> strip = (AdapterView<?>) view(reader, "hlvThumbnailView");
		assertEquals(3, strip.getAdapter().getCount());
		// The row's screen position is read so the down and up events land 5 px inside its corner,
		// and the strip itself resolves the touch to row 2.
		View row = strip.getChildAt(2);
		int[] at = new int[2];
		row.getLocationOnScreen(at);
		long t = SystemClock.uptimeMillis();
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
		idleFor(400);
		// The tapped row moves the pager to spread 2, records it in AppConfig.currentSpread and
		// hides the strip.
		assertEquals(2, pager().getCurrentItem());
		assertEquals(2, AppConfig.currentSpread);
		assertEquals(View.INVISIBLE, visibility("rvThumbnailViewContainer"));
	}

	/**
	 * The grid replaces the strip inside rvMenus. Picking its second cell opens spread 1, and a
	 * second grid click hides the menus again.
	 */
	@Test
	public void gridButtonSwapsStripForGridWhichJumps() {
		click("ivMenuTrigger");
		click("ivGrid");
		assertEquals(View.VISIBLE, visibility("rvMenus"));
		assertEquals(View.INVISIBLE, visibility("rvThumbnailViewContainer"));
		AdapterView<?> grid = (AdapterView<?>) view(reader, "gvFixedlayoutThumbnailGrid");
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 0);
		idle();
		assertEquals(1, pager().getCurrentItem());
		click("ivGrid");
		assertEquals(View.INVISIBLE, visibility("rvMenus"));
	}

	/**
	 * Child 0 of the menu flipper is the contents list, with one row per page. Back while it is
	 * shown only hides it and leaves the reader open. Row 2 is page 3, on the right of spread 1,
	 * and picking it also closes the menu.
	 */
	@Test
	public void contentsListTheBookAndBackOnlyClosesThem() {
		click("ivMenuTrigger");
		click("tvContents");
		ViewFlipper menu = (ViewFlipper) view(reader, "vfFixedlayoutMenu");
		assertTrue(shown(menu));
		assertEquals(0, menu.getDisplayedChild());
		ListView toc = (ListView) view(reader, "lvFixedlayoutTOC");
		assertEquals(4, toc.getAdapter().getCount());
		reader.onBackPressed();
		assertFalse(reader.isFinishing());
		assertFalse(shown(menu));
		click("tvContents");
		toc.performItemClick(null, 2, 0); // "Page 3"
		idle();
		assertEquals(1, pager().getCurrentItem()); // [p2|p3]
		assertFalse(shown(menu));
	}

	/**
	 * Bookmarks are stored per spread, so on spread 1 the button stores a row with page_number 1.
	 * The icon follows the shown spread: bookmark on spread 1, un_bookmark on spread 2. A second
	 * click back on spread 1 removes the row.
	 */
	@Test
	public void bookmarkButtonAddsAndRemovesTheSpread() {
		swipe(300, 50);
		ImageView icon = (ImageView) view(reader, "ivBookmark");
		click("ivBookmark");
		assertEquals("Bookmarked.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, bookmarks(1));
		assertEquals(R.drawable.bookmark, shadowOf(icon.getDrawable()).getCreatedFromResId());
		swipe(300, 50);
		assertEquals(R.drawable.un_bookmark, shadowOf(icon.getDrawable()).getCreatedFromResId());
		swipe(50, 300);
		assertEquals(R.drawable.bookmark, shadowOf(icon.getDrawable()).getCreatedFromResId());
		click("ivBookmark");
		assertEquals("Bookmark removed.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, bookmarks(1));
		assertEquals(R.drawable.un_bookmark, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	/**
	 * Counts the bookmark rows at the given page number for the book id saved under book_id. It
	 * opens its own helper on the eKTab database at version 1 and closes the cursor before
	 * returning the count.
	 */
	private int bookmarks(int page) {
		Cursor c = new DatabaseHelper(reader, "eKTab", null, 1).getReadableDatabase().rawQuery(
				"SELECT * FROM bookmark WHERE book_id=? AND page_number=?",
				new String[] {AppUtils.getSavedString(reader, "book_id", ""), "" + page});
		int n = c.getCount();
		c.close();
		return n;
	}

	/**
	 * Checking the toggle saves mathjax as true, shows a toast and rebuilds the spreads, so spread
	 * 0 gets a new right-page WebView. Leaving with Back stores false; reading it with a default
	 * of true shows the value is actually written, not merely absent.
	 */
	@Test
	public void mathMlToggleIsSavedAndRebuildsThePages() {
		WebView before = spread(0).getWebViewPageTwo();
		((ToggleButton) view(reader, "tbMathML")).setChecked(true);
		settle();
		assertTrue(AppUtils.getPrefs(reader).getBoolean("mathjax", false));
		assertEquals("MathJax Enabled.", ShadowToast.getTextOfLatestToast());
		assertNotSame(before, spread(0).getWebViewPageTwo());
		reader.onBackPressed();
		assertFalse(AppUtils.getPrefs(reader).getBoolean("mathjax", true));
	}

	/**
	 * The left page's client handles a file link into the book's folder itself, returning true and
	 * turning to spread 2, which holds page 4. A web link starts a view intent for the browser
	 * instead.
	 */
	@Test
	public void linksJumpToTheirSpreadOrOpenTheBrowser() {
		WebView left = spread(0).getWebViewPageOne();
		assertTrue(shadowOf(left).getWebViewClient().shouldOverrideUrlLoading(left, "file://" + AppConfig.opfFolderPath + "page4.xhtml"));
		idle();
		assertEquals(2, pager().getCurrentItem());
		WebView right = spread(2).getWebViewPageTwo();
		shadowOf(right).getWebViewClient().shouldOverrideUrlLoading(right, "http://example.org/camels");
		Intent browser = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://example.org/camels", browser.getDataString());
	}

	/**
	 * The hidden thumbnail WebView renders page 1 first. Once it has a size and its load is
	 * reported finished, page 1 is saved as 0.png under pngBasePath and the renderer moves on to
	 * page 2. The first strip row then shows page 1 in its right image, as spread 0 does, with its
	 * progress bar hidden.
	 */
	@Test
	public void pagesAreSnapshottedIntoTheThumbnails() {
		WebView renderer = (WebView) view(reader, "webViewThumbnail");
		assertTrue(shadowOf(renderer).getLastLoadedUrl().endsWith("page1.xhtml"));
		// Robolectric's WebView takes no frame from layout: give it the size PageSnapshotTask asked for
		ReflectionHelpers.setField(View.class, renderer, "mRight", renderer.getLayoutParams().width);
		ReflectionHelpers.setField(View.class, renderer, "mBottom", renderer.getLayoutParams().height);
		// Reporting the load as finished starts the snapshot. The file and the next page load are
		// polled for, since both arrive later.
		shadowOf(renderer).getWebViewClient().onPageFinished(renderer, shadowOf(renderer).getLastLoadedUrl());
		waitUntil(() -> new File(AppConfig.pngBasePath + "0.png").exists());
		waitUntil(() -> shadowOf(renderer).getLastLoadedUrl().endsWith("page2.xhtml"));
		View row = ((AdapterView<?>) view(reader, "hlvThumbnailView")).getAdapter().getView(0, null, null);
		assertNotNull(((ImageView) row.findViewById(R.id.ivThumbnailTwo)).getDrawable());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.progressBar).getVisibility());
	}

	/**
	 * Rewrites page 4 on disk, appending two videos after every closing div. Moving to spread 1
	 * makes the pager build its neighbour, spread 2, from the new file. Each video tag becomes an
	 * img whose src is the poster and whose click passes the source path to startAELVideoPlayer.
	 * An .ogg source is named as .mp4, and spaces and parentheses in the path are kept.
	 */
	@Test
	public void everyVideoOfAPageBecomesAnImageThatPlaysIt() throws Exception {
		File page = new File(AppConfig.opfFolderPath + "page4.xhtml");
		String xhtml = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
		Files.write(page.toPath(), xhtml.replace("</div>", "</div><video poster=\"p1.png\" controls=\"controls\"><source src=\"video/intro (1).mp4\"/></video>"
				+ "<video poster=\"p2.png\"><source src=\"video/clip.ogg\"/></video>").getBytes(StandardCharsets.UTF_8));
		pager().setCurrentItem(1);
		idle();
		String html = shadowOf(spread(2).getWebViewPageOne()).getLastLoadDataWithBaseURL().data;
		assertFalse(html, html.contains("<video"));
		assertTrue(html, html.contains("<img onclick=\"window.interface.startAELVideoPlayer('video/intro (1).mp4')\" src=\"p1.png\""));
		assertTrue(html, html.contains("<img onclick=\"window.interface.startAELVideoPlayer('video/clip.mp4')\" src=\"p2.png\""));
	}

	@Test
	public void videoDialogPausesResumesAndCloses() {
		DialogFragment player = video("video/clip.mp4");
		Dialog dialog = player.getDialog();
		// Each cycle waits until no seek-bar updater thread is alive before pressing play, then
		// lets a second of playback run.
		for (int i = 0; i < 3; i++) {
			dialog.findViewById(R.id.ivVideoPause).performClick();
			waitUntil(() -> progressThreads() == 0); // a pause ends the seek bar's updater, a play starts one
			dialog.findViewById(R.id.ivVideoPlay).performClick();
			idleFor(1000);
		}
		// The last cycle closes right after play. After a further second the fragment must be
		// gone.
		dialog.findViewById(R.id.ivVideoPause).performClick();
		dialog.findViewById(R.id.ivVideoPlay).performClick();
		dialog.findViewById(R.id.ivCloseVideo).performClick(); // within the second before play resumes
		idleFor(1000);
		assertFalse(player.isAdded());
		// a missing file closes its dialog
		ShadowMediaPlayer.addException(DataSource.toDataSource(AppConfig.opfFolderPath + "video/gone.mp4"), new IOException("missing"));
		// This path's data source throws on load, so the dialog dismisses itself while video()
		// idles.
		assertFalse(video("video/gone.mp4").isAdded());
		// Back closes the dialog and releases its player
		player = video("video/clip.mp4");
		// The private mediaPlayer field is read before Back so its state can be checked
		// afterwards; END is the state a released player reaches.
		MediaPlayer playing = ReflectionHelpers.getField(player, "mediaPlayer");
		player.getDialog().onBackPressed();
		idle();
		assertFalse(player.isAdded());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
	}

	/** Opens the video dialog as the right page's image does, and creates its surface; returns its fragment. */
	private DialogFragment video(String path) {
		((DoublePageFragment.JSInterfaceTwo) bridge(1)).startAELVideoPlayer(path);
		// Lets the dialog fragment started by the bridge call be added to the fragment manager.
		idle();
		// Keeps the last DialogFragment in the fragment manager's list. If there is none, player
		// stays null and the view lookup below throws.
		DialogFragment player = null;
		for (Fragment f : reader.getSupportFragmentManager().getFragments()) {
			player = f instanceof DialogFragment ? (DialogFragment) f : player;
		}
		// The fragment is its own SurfaceHolder.Callback, so surfaceCreated is called on it
		// directly with the holder of its svVideoSpace view.
		SurfaceView surface = (SurfaceView) player.getDialog().findViewById(R.id.svVideoSpace);
		((SurfaceHolder.Callback) player).surfaceCreated(surface.getHolder());
		idle();
		return player;
	}

	/** Live threads that update a video dialog's seek bar. */
	private static int progressThreads() {
		// Scans the stack of every live thread. A thread is counted once, at its first frame whose
		// class name ends with VideoProgressRunnable, which also matches a nested class name such
		// as Outer$VideoProgressRunnable.
		int n = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				if (e.getClassName().endsWith("VideoProgressRunnable")) {
					n++;
					break;
				}
			}
		}
		return n;
	}

	/**
	 * The header's back button, pressed on spread 1, finishes the reader and resets the shared
	 * current spread to 0.
	 */
	@Test
	public void backButtonClosesTheReader() {
		swipe(300, 50);
		click("ivBack");
		assertTrue(reader.isFinishing());
		assertEquals(0, AppConfig.currentSpread);
	}

	/**
	 * Rotation does not reconfigure the reader in place: it finishes and starts a fresh
	 * FixedLayoutActivity.
	 */
	@Test
	public void rotationRestartsTheReader() {
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
		assertTrue(reader.isFinishing());
		assertEquals(FixedLayoutActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * On the last spread, once a pinch has zoomed past 1, a forward swipe shows no toast, unlike
	 * the backward swipe on the first spread. Toasts are reset first so an earlier toast cannot
	 * count.
	 */
	@Test
	public void pinchZoomsTheSpreadAndKeepsTheLastPageQuiet() {
		pager().setCurrentItem(2);
		idleFor(1000);
		ZoomView zoom = (ZoomView) spread(2).getView().findViewById(R.id.zoomContainer);
		pinch(zoom, 100, 200);
		assertTrue(zoom.getZoom() > 1f);
		ShadowToast.reset();
		swipe(300, 50);
		assertNull(ShadowToast.getLatestToast());
	}

	/** Two fingers spreading apart over the view. */
	private void pinch(View target, float x, float y) {
		// The first finger goes down at (x, y). The second joins 40 px to its right and moves out
		// 60 px per step until they are 340 px apart at 100 ms; the gesture ends 40 ms later.
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] p = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		p[1].id = 1;
		MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 0; i <= 5; i++) {
			c[0].x = x;
			c[1].x = x + 40 + i * 60;
			c[0].y = c[1].y = y;
			// The first step is a pointer-down for index 1, encoded in the action's index bits;
			// the later steps move both fingers.
			int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
			// Two pointers with ids 0 and 1, meta and button state 0, precision 1, and device id,
			// edge flags, source and flags all 0.
			target.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		target.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}
}
