/*
 * Holds one shared search result, a page index with its highlight boxes, which the reader view
 * reads; null means there is no result.
 */
package com.minodex.ektab.sideload;

import android.graphics.RectF;

class SearchState {
	private static SearchState current = null;

	public static SearchState getCurrent() {
		return current;
	}

	public static void setCurrent(SearchState state) {
		current = state;
	}

	public int page;
	public RectF[] boxes;
}
