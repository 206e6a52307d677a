/*
 * Callback that takes the clicked page view and its position in the pager.
 */
package com.minodex.ektab.myViewpager;

import android.view.View;

public interface OnPageClickListener {

	void onPageClick(View clickedView, int position);

}
