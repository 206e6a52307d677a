/*
 * Reacts to pager movement. Selecting a spread loads it and refreshes the bookmark icon, and
 * scrolling while auto play is on keeps the read-aloud button in its pause state with the stop
 * icon. The other callbacks only log.
 */
package com.minodex.ektab.activity;

import android.support.v4.view.ViewPager;
import android.util.Log;

import com.minodex.ektab.R;

class PageChangeListener implements ViewPager.OnPageChangeListener {

	FixedLayoutActivity activity;

	PageChangeListener(FixedLayoutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		Log.i("onPageSelected", "arg0" + position);

		activity.loadPage(position);
		// the bookmark icon follows the spread
		activity.updateBookmarkIcon();
		// The log labels spread n with pages 2n-1 and 2n, so spread 3 logs pages 5 and 6.
		Log.i("after ", (position * 2) - 1 + " page load " + (position * 2) + " nowPlayArr size " + activity.overlayClips.size());

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		Log.i("onPageScrolled", "arg0 " + arg0 + ",arg1 " + arg1 + ",arg2 " + arg2);
		// This runs on every scroll callback, so the tag and icon are set again and again while
		// auto play is on.
		if (FixedLayoutActivity.autoPlaying) {

			activity.readAloudView.setTag("pause");
			activity.readAloudView.setImageResource(R.drawable.stop_icon_fixedlayout);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		Log.i("onPageScrollStateChanged", "arg0" + arg0);
	}

}
