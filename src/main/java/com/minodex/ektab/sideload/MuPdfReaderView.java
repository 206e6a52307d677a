/*
 * Page view for the reader that keeps the activity in step with the visible page. Setting up a
 * child applies the current search boxes and the link mode. Moving to a child updates the current
 * page, the bookmark icon and the slider, and drops the search result once another page is shown.
 * Settling a view asks it for high-quality rendering, and unsettling removes that again.
 */
package com.minodex.ektab.sideload;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.artifex.mupdf.PageView;
import com.artifex.mupdf.ReaderView;
import com.minodex.ektab.book.PageBookmarkState;
import com.minodex.ektab.util.AelUtils;

class MuPdfReaderView extends ReaderView {
	final MuPDFActivity activity;

	MuPdfReaderView(MuPDFActivity activity,Context context) {
		super(context);
		this.activity=activity;
	}

	@Override
	protected void onChildSetup(int i, View v) {
		// Only the page that holds the search result gets its boxes; every other page gets null.
		if (SearchState.getCurrent() != null
				&& SearchState.getCurrent().page == i) {
			((PageView) v)
					.setSearchBoxes(SearchState.getCurrent().boxes);
		} else {
			((PageView) v).setSearchBoxes(null);
		}

		((PageView) v).setLinkHighlighting(activity.displayMode == LinkHighlightMode.HIGHLIGHT);

	}

	@Override
	protected void onMoveToChild(int i) {
		if (activity.core == null)
			return;
		// Children are zero-based while currentPage is one-based, so child 4 becomes page 5.
		activity.currentPage = i + 1;
		activity.bookmarkState = new PageBookmarkState(activity,
				activity.bookId);
		activity.bookmarkState.updateBookmarkIconByRatio(activity.bookmarkButton, activity.core.countPages(), activity.currentPage);
		if (AelUtils.getSavedString(activity, "lang", "ar")
				.equalsIgnoreCase("ar")) {

			// Slider max is the last zero-based index, so a 10-page book gives max 9.
			activity.pageSlider.setMax(activity.core.countPages() - 1);

			// In the Arabic layout, child 0 puts the slider at its last position (9 for a 10-page
			// book) until checkprogress has been set; after that the slider follows the index.
			if (i ==0 && ReaderView.checkprogress == false){
				activity.pageSlider.setProgress(activity.core.countPages()-1);  
			}else {
				activity.pageSlider.setProgress(i);
			}
		} else {
			activity.pageSlider.setMax(activity.core.countPages() - 1);
			activity.pageSlider.setProgress(i);

		}
		// Leaving the searched page clears the result and reruns child setup, so the boxes are
		// removed from that page.
		if (SearchState.getCurrent() != null
				&& SearchState.getCurrent().page != i) {
			SearchState.setCurrent(null);
			activity.readerView.resetupChildren();
		}
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return super.onScaleBegin(detector);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	protected void onSettle(View v) {
		// When the layout has settled ask the page to render
		// in HQ
		((PageView) v).addHq();
	}

	@Override
	protected void onUnsettle(View v) {
		// When something changes making the previous settled view
		// no longer appropriate, tell the page to remove HQ
		((PageView) v).removeHq();
	}
}
