/*
 * Callback that takes a page's view and its position when the displayed page changes.
 */
package com.minodex.ektab.myViewpager;

import android.view.View;

public interface OnPageChangeListener {

	void onPageChange(View view, int position);
}
