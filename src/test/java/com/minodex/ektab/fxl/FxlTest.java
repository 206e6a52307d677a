/*
 * Opens the test book for every fixed-layout test the way a user would. The book is written to
 * external storage and sent to the splash screen as a view intent, and the reader is built from
 * the intent the splash screen starts next. Helpers reach the shown spread's fragment, its two
 * page WebViews and their script bridges through the pager's adapter, and drive the reader with
 * raw touch events. After each test, the static autoplay flag is cleared and the player released
 * before the reader is left.
 */
package com.minodex.ektab.fxl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.minodex.ektab.AppTest;
import com.minodex.ektab.activity.FixedLayoutActivity;
import com.minodex.ektab.activity.ReaderPagerAdapter;
import com.minodex.ektab.activity.SplashActivity;
import com.minodex.ektab.fragment.DoublePageFragment;
import com.minodex.ektab.stubs.TestBooks;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Helpers of the fixed-layout reader tests: the test picture book (4 pages of 600x800, pages 1-2
 * read aloud: spans w1/w2 over 0-0.5 s and 0.5-1 s of audio.wav) sent to the app as a file, the
 * reader it opens, its spreads, views and page bridges.
 */
public abstract class FxlTest extends AppTest {
	protected ActivityController<FixedLayoutActivity> controller;
	protected FixedLayoutActivity reader;

	@Before
	public void openBook() throws Exception {
		// every audio or video file plays for 2 s
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		File book = TestBooks.write(book(), new File(Environment.getExternalStorageDirectory(), "Books/camel.epub"));
		Activity splash = Robolectric.buildActivity(SplashActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(book))).setup().get();
		// Idles 3.5 s of scheduled time, then polls until the splash screen has started its next
		// activity, which may come later than the idle.
		idleFor(3500);
		waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		// The reader is built from the splash screen's own outgoing intent, so it receives
		// whatever data and extras the splash put there.
		controller = Robolectric.buildActivity(FixedLayoutActivity.class, next).setup();
		reader = controller.get();
		settle();
	}

	/**
	 * Subclasses override this to open another book; the default is the four-page book titled "The
	 * Little Camel".
	 */
	protected byte[] book() {
		return TestBooks.fixedLayoutEpub("The Little Camel", "Noor Salem");
	}

	/** Leaves the reader as the Back key does, so its player and page count are reset. */
	@After
	public void closeBook() {
		// A static flag outlives the activity, so it is cleared here for the next test.
		FixedLayoutActivity.autoPlaying = false;
		reader.releasePlayer();
		// Up to two Backs, stopping once the reader is finishing. The first may only close an open
		// menu, as the contents test shows.
		for (int i = 0; i < 2 && !reader.isFinishing(); i++) {
			reader.onBackPressed();
		}
	}

	protected ViewPager pager() {
		return (ViewPager) view(reader, "customeViewPager");
	}

	protected DoublePageFragment spread(int item) {
		// Asks the adapter for the fragment at a pager item, so item n is spread n.
		return (DoublePageFragment) ((ReaderPagerAdapter) pager().getAdapter()).getFragment(pager(), item);
	}

	/** The bridge the page script of the shown spread's left (0) or right (1) page calls. */
	protected Object bridge(int side) {
		// "interface" is the name the page script calls, as in the window.interface calls of the
		// rewritten video markup.
		return shadowOf(page(side)).getJavascriptInterface("interface");
	}

	protected WebView page(int side) {
		DoublePageFragment f = spread(pager().getCurrentItem());
		return side == 0 ? f.getWebViewPageOne() : f.getWebViewPageTwo();
	}

	protected String lastJs(int side) {
		// The last URL passed to loadUrl on that page, so a script sent as a URL can be checked.
		return shadowOf(page(side)).getLastLoadedUrl();
	}

	/** A finger tap (down, up) at the point, dispatched to the reader window. */
	protected void tap(float x, float y) {
		// No idle follows, so callers wait themselves for whatever the tap triggers.
		long t = SystemClock.uptimeMillis();
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A quick horizontal swipe across the middle of the screen. */
	protected void swipe(float fromX, float toX) {
		// Five moves 10 ms apart, then the lift 10 ms after the last. A drag from high to low x
		// turns forward, as the tests' 300 to 50 swipes do.
		float y = 200;
		long t = SystemClock.uptimeMillis();
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 5; i++) {
			reader.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, y, 0));
		}
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
		// Idles so the handlers posted by the gesture run before the caller checks anything.
		idle();
	}

	protected int visibility(String id) {
		return view(reader, id).getVisibility();
	}

	protected void click(String id) {
		view(reader, id).performClick();
		idle();
	}

	static boolean shown(View v) {
		return v.getVisibility() == View.VISIBLE;
	}
}
