/*
 * Scroll listener for the library list. It receives scroll callbacks but changes no state in
 * MainActivity.
 */
package com.minodex.ektab.activity;

import android.widget.AbsListView;

/**
 * 
 * Listens for scrolling of the library list
 * 
 */

class LibraryScrollListener implements AbsListView.OnScrollListener {

	final MainActivity activity;

	LibraryScrollListener(MainActivity activityObj) {
		activity = activityObj;
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (totalItemCount > 0) {
			// With firstVisibleItem 4 and 5 visible rows this gives 9, the 1-based number of the
			// last visible row.
			int lastItem = firstVisibleItem + 1 + visibleItemCount - 1;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
