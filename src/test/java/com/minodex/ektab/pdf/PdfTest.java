/*
 * Helpers shared by both PDF reader suites. A page is identified by a hash of its rendered pixels,
 * and only pages with some dark pixels count, so tests wait for a new signature instead of reading
 * page numbers. The touch helpers build MotionEvents by hand and then run the looper so that
 * posted work takes effect. The drawer and dialog helpers click rows by resource name in the
 * latest dialog. rows() flattens a SQL query into a string that tests compare directly.
 */
package com.minodex.ektab.pdf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.artifex.mupdf.PageView;
import com.artifex.mupdf.ReaderView;
import com.minodex.ektab.AppTest;
import com.minodex.ektab.database.DatabaseHelper;

import java.util.Arrays;

import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

/** Helpers of the PDF reader tests: the shown page, taps, the drawer, dialogs and the database. */
@Config(shadows = PdfTest.DialogTabHost.class)
public abstract class PdfTest extends AppTest {

	/** Robolectric's TabHost finds its TabWidget only in an Activity; the TOC dialogs are inflated with the base context. */
	@Implements(TabHost.class)
	public static class DialogTabHost extends ShadowTabHost {
		/**
		 * The TabHost this shadow stands for; Robolectric injects it.
		 */
		@RealObject
		TabHost real;

		@Implementation
		protected TabWidget getTabWidget() {
			// Looks the tab strip up in the TabHost's own view tree, so it is found inside a
			// dialog as well.
			return (TabWidget) real.findViewById(android.R.id.tabs);
		}
	}

	/** The reader view inside the container with the given id name. */
	ReaderView reader(Activity a, String container) {
		// Assumes the reader is the container's first child; the cast fails if something else is
		// there.
		return (ReaderView) ((ViewGroup) view(a, container)).getChildAt(0);
	}

	/** A signature of the drawn page's pixels, or null while no page is shown. */
	Integer page(Activity a, String container) {
		ReaderView r = reader(a, container);
		// Null when there is no reader, it is not visible, or it has no selected page view.
		PageView p = r == null || r.getVisibility() != View.VISIBLE ? null : (PageView) r.getSelectedView();
		if (p == null || p.getDrawable() == null)
			return null;
		// Assumes the page view holds a BitmapDrawable.
		Bitmap b = ((BitmapDrawable) p.getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// The low byte of an ARGB int is blue; a pixel counts as dark when it is below 100. An
		// all-white page gives 0 dark pixels and so counts as not drawn.
		int dark = 0;
		for (int c : px)
			dark += (c & 0xff) < 100 ? 1 : 0;
		// Arrays.hashCode over every pixel: the same rendering gives the same signature, and
		// another page almost surely a different one.
		return dark == 0 ? null : Arrays.hashCode(px); // a page with text on it
	}

	/** Waits until a page other than {@code before} is drawn, and returns its signature. */
	int newPage(Activity a, String container, Integer before) {
		// With before == null any drawn page ends the wait; otherwise the signature must differ
		// from before.
		waitUntil(() -> page(a, container) != null && !page(a, container).equals(before));
		return page(a, container);
	}

	/** The text of the share dialog's message box (layout dialog_twitter_post). */
	String shared() {
		// The message box's id is looked up by name; the lookup fails with a null pointer if the
		// latest dialog is not the share dialog.
		return ((EditText) ShadowDialog.getLatestDialog().findViewById(context.getResources().getIdentifier("revieew", "id", context.getPackageName()))).getText().toString();
	}

	void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point 40 ms apart form a tap; the 400 ms of idling lets the
		// delayed handlers the reader posts run.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
		idleFor(400);
	}

	/** A quick horizontal swipe across the view. */
	void fling(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		// Five moves evenly spaced over 50 ms. For 40 → 260 the x values are 84, 128, 172, 216 and
		// 260, at a fixed y of 200; the up at 60 ms makes the swipe fast.
		for (int i = 1; i <= 5; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 200, 0));
		idleFor(400);
	}

	void group(Activity a, String menu, int position) {
		ExpandableListView m = (ExpandableListView) view(a, menu);
		// The position is passed as both the position and the id. For an ExpandableListView this
		// is a flat position, which equals the group index only while no group above it is
		// expanded.
		m.performItemClick(m.getAdapter().getView(position, null, m), position, position);
		idle();
	}

	/** Clicks row i of a list in the latest dialog. */
	void row(String list, int i) {
		// Finds the list by id name inside the most recent dialog.
		ListView l = (ListView) ShadowDialog.getLatestDialog().findViewById(context.getResources().getIdentifier(list, "id", context.getPackageName()));
		l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
		idle();
	}

	/** Types into the latest note dialog and presses one of its buttons. */
	void note(String text, int button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// A null text leaves the field unchanged, for pressing a button on a note already filled
		// in.
		if (text != null)
			((EditText) d.findViewById(context.getResources().getIdentifier("etNote", "id", context.getPackageName()))).setText(text);
		d.getButton(button).performClick();
		idle();
	}

	String noteText() {
		return ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(
				context.getResources().getIdentifier("etNote", "id", context.getPackageName()))).getText().toString();
	}

	/** The rows of a query as "a|b" strings. */
	String rows(String sql, String... args) {
		// Each row becomes its columns joined by "|" and followed by ";". No rows give "", and one
		// bookmark gives "7|1|3;". The cursor is closed, the database handle is not.
		Cursor c = new DatabaseHelper(context, "eKTab", null, 1).getReadableDatabase().rawQuery(sql, args);
		StringBuilder s = new StringBuilder();
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++)
				s.append(i == 0 ? "" : "|").append(c.getString(i));
			s.append(";");
		}
		c.close();
		return s.toString();
	}

	static int idOf(Activity a, String name) {
		return a.getResources().getIdentifier(name, "id", a.getPackageName());
	}

	static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String title(AlertDialog d) {
		// String.valueOf turns a missing title into "null".
		return String.valueOf(shadowOf(d).getTitle());
	}
}
