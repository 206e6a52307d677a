/*
 * Opens an EPUB in the reader and checks the spine and table-of-contents JSON the reader saved in
 * its preferences. It then selects text and drags the selection's start handle with touch events
 * sent through the handle's parent layer. The handle must move with the finger, and the page must
 * be sent the JavaScript that moves the selection start.
 */
package com.minodex.ektab.widgets;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.blahti.drag.MyAbsoluteLayout;
import com.minodex.ektab.R;
import com.minodex.ektab.epub.EpubTest;
import com.minodex.ektab.util.AelUtils;

import org.junit.Test;

/** SOC J11: a selection handle dragged in the EPUB reader moves the selection; J15: the spine and contents JSON. */
public class SelectionHandleTest extends EpubTest {

	@Test
	public void draggedStartHandleMovesTheSelectionStart() throws Exception {
		open();
		assertTrue(AelUtils.getPrefs(reader).getString("bookContents", "").contains("ch2.xhtml"));
		assertTrue(AelUtils.getPrefs(reader).getString("tocContents", "").contains("Chapter 2"));
		select("12:20", "ragraph");
		View handle = page().findViewById(R.id.startHandle);
		ViewGroup layer = (ViewGroup) handle.getParent();
		// Robolectric's WebView has no content height, so the layer the reader sizes by it is laid out here as on a device
		layer.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		layer.layout(0, 0, 600, 800);
		// These LayoutParams are read before the drag and checked after it, so the drag must
		// update this same object.
		MyAbsoluteLayout.LayoutParams at = (MyAbsoluteLayout.LayoutParams) handle.getLayoutParams();
		// Starting 2 pixels inside the handle's top-left corner lands the down event on the
		// handle.
		int x = at.x + 2, y = at.y + 2;
		long t = SystemClock.uptimeMillis();
		layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Three moves of 10 pixels on each axis, then the up at +30, +30.
		for (int i = 1; i <= 3; i++) {
			layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + 10 * i, y + 10 * i, 0));
		}
		layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + 30, y + 30, 0));
		idle();
		// The handle must follow at least 18 of the 30 pixels moved.
		assertTrue(at.x >= x + 18);
		assertTrue(lastJs(page()).startsWith("javascript: android.selection.setStartPos("));
	}
}
