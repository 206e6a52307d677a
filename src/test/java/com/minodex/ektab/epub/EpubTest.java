/*
 * Gives the EPUB reader tests their common steps: open writes the test book to external storage,
 * sends it to SplashActivity with a VIEW intent and builds the EpubReaderActivity it starts,
 * keeping reader and controller for the tests. The remaining helpers act as the page scripts
 * would, calling the WebView's JavaScript bridges by name, reporting layouts and selections, and
 * sending touches. The tests then read results back from the WebView's last loaded HTML or script
 * and from the app database. Selection is handled only after the page's zoom is forced to 1
 * through a proxy on the WebView's provider.
 */
package com.minodex.ektab.epub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.minodex.ektab.AppTest;
import com.minodex.ektab.activity.EpubReaderActivity;
import com.minodex.ektab.activity.SplashActivity;
import com.minodex.ektab.database.DatabaseHelper;
import com.minodex.ektab.stubs.TestBooks;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Helpers of the EPUB reader tests: the 3-chapter test book sent to the app as a file (as another
 * app would), the reader it opens, and the page bridges called as the page scripts call them.
 */
public abstract class EpubTest extends AppTest {
	protected ActivityController<EpubReaderActivity> controller;
	protected EpubReaderActivity reader;

	@Before
	public void resetReader() {
		// These reader fields are static, so they are reset here to page 1, with page moves
		// allowed, before every test of the class.
		EpubReaderActivity.currentPageIndex = 1;
		EpubReaderActivity.noPageMove = false;
		// Every media source is reported as 2000 ms long, so the shadow MediaPlayer can prepare
		// and play any clip.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		// English, so that menu entries can be matched by titles such as "Highlight" and "Search".
		setLanguage("en");
	}

	/** Sends the book file to the app with a VIEW intent and returns the reader it opens. */
	protected EpubReaderActivity open(byte[] epub) throws Exception {
		// The file always goes to the same path, so each open overwrites the book of the previous
		// one.
		File book = TestBooks.write(epub, new File(Environment.getExternalStorageDirectory(), "Books/caravan.epub"));
		Activity splash = Robolectric.buildActivity(SplashActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(book))).setup().get();
		idleFor(3500);
		// The splash may import the file in the background, so the test waits past the 3.5 s until
		// the splash has started the reader.
		waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		controller = Robolectric.buildActivity(EpubReaderActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
		reader = controller.get();
		settle();
		return reader;
	}

	protected EpubReaderActivity open() throws Exception {
		return open(TestBooks.epub());
	}

	/** Calls a method of a page bridge as the page script does. */
	protected static Object js(WebView view, String bridge, String method, Object... args) {
		// Methods are matched by name and argument count only, and the first one that getMethods
		// returns is called.
		Object target = shadowOf(view).getJavascriptInterface(bridge);
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
				try {
					// setAccessible lets a public method of a non-public bridge class be invoked
					// through reflection.
					m.setAccessible(true);
					return m.invoke(target, args);
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
		}
		throw new AssertionError("no " + bridge + "." + method);
	}

	protected WebView page() {
		return reader.wvERRenderView;
	}

	/** The chapter laid out in pages: the page script's count callback. */
	protected void laidOut(int pages) {
		// The arguments are the page count and the total width, pages × (page width + 20),
		// followed by two zeros; a 300 px page laid out in 4 pages reports 1280.
		js(page(), "interface", "setPageCount", pages, pages * (page().getWidth() + 20), 0, 0);
		idle();
	}

	/** The background view counts each chapter as `pages` pages. */
	protected void countBook(int pages) {
		// One count is reported for each chapter in links, each time with the same page count and
		// 100 as the second argument.
		for (int i = 0; i < EpubReaderActivity.links.length; i++) {
			js(reader.wvERRenderViewBackground, "Backgroundinterface", "setPageCount", pages, 100);
			idle();
		}
	}

	protected static String html(WebView view) {
		return shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	protected static String lastJs(WebView view) {
		return shadowOf(view).getLastLoadedUrl();
	}

	/** First column of the first row, or null. */
	protected String query(String sql, String... args) {
		// Opens the app database "eKTab" with the reader as its context; only the cursor is closed
		// by the try.
		try (Cursor c = new DatabaseHelper(reader, "eKTab", null, 1).getReadableDatabase().rawQuery(sql, args)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	/** A quick horizontal swipe across the page. */
	protected void swipe(float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// The swipe is along y = 300 and lasts 60 ms: from 250 to 20, the five moves land at 204,
		// 158, 112, 66 and 20.
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		for (int i = 1; i <= 5; i++) {
			reader.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 300, 0));
		}
		reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 300, 0));
		idle();
	}

	/** A finger tap on the view at x. */
	protected void touch(View v, float x) {
		long t = SystemClock.uptimeMillis();
		// The down and up events are 50 ms apart at y = 5, a tap rather than a press.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
		idle();
	}

	/**
	 * The same rectangle is passed for both selection bounds.
	 */
	static final String BOUNDS = "{\"left\":20,\"top\":40,\"right\":120,\"bottom\":60}";

	/** android.selection.js reports a selection; returns the selection menu's entries. */
	protected ViewGroup select(String range, String text) throws Exception {
		// The zoom is fixed at 1 first, so the reported bounds map to screen positions unchanged.
		unitScale(page());
		js(page(), "TextSelection", "selectionChanged", range, text, BOUNDS, BOUNDS);
		idle();
		// The selection menu is the popup window most recently shown in the application.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		return (ViewGroup) menu.getContentView();
	}

	/** Robolectric's WebView reports zoom 0; a shown page is at zoom 1. */
	private static void unitScale(WebView view) throws Exception {
		Object provider = ReflectionHelpers.getField(view, "mProvider");
		// A provider that has already been wrapped is left alone, so repeated selections don't
		// nest proxies.
		if (Proxy.isProxyClass(provider.getClass()) && Proxy.getInvocationHandler(provider) instanceof UnitScale) {
			return;
		}
		Class<?> type = Class.forName("android.webkit.WebViewProvider");
		// WebViewProvider is looked up by name because it is not public API.
		ReflectionHelpers.setField(view, "mProvider", Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new UnitScale(provider)));
	}

	/**
	 * Wraps the WebView's own provider, answers getScale with 1 and passes every other call
	 * through to it.
	 */
	static class UnitScale implements InvocationHandler {
		final Object provider;

		UnitScale(Object provider) {
			this.provider = provider;
		}

		@Override
		public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
			// getScale is answered with 1f, and every other call goes to the wrapped provider with
			// its own arguments.
			return m.getName().equals("getScale") ? 1f : m.invoke(provider, args);
		}
	}

	/** Taps the menu entry; returns the page script it ran (before the selection is cleared). */
	protected String choose(ViewGroup menu, String title) {
		for (int i = 0; i < menu.getChildCount(); i++) {
			if (((TextView) menu.getChildAt(i)).getText().toString().equals(title)) {
				menu.getChildAt(i).performClick();
				// The script is read before idling, because idling lets the selection be cleared,
				// which sends the page another script.
				String js = lastJs(page());
				idle();
				return js;
			}
		}
		throw new AssertionError("no menu entry " + title);
	}
}
