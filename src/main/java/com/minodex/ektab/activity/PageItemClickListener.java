/*
 * Jumps the reader's pager to a tapped spread. It stops the playback timer, refreshes the UI,
 * fetches the spread's fragment and resets its playSide to 0, stores the position in
 * AppConfig.currentSpread, and hides the menu flipper and the header.
 */
package com.minodex.ektab.activity;

import android.view.View;
import android.widget.AdapterView;

import com.minodex.ektab.fragment.DoublePageFragment;
import com.minodex.ektab.util.AppConfig;

class PageItemClickListener implements AdapterView.OnItemClickListener {
	final FixedLayoutActivity activity;

	PageItemClickListener(FixedLayoutActivity fixedLayoutActivity) {
		activity = fixedLayoutActivity;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		activity.stopPlayTimer();
		activity.updateUi();
		activity.pager.setCurrentItem(position);
		// Fetched after setCurrentItem so it is the page just opened; AppConfig.currentSpread keeps
		// the picked position.
		activity.pageFragment = (DoublePageFragment) activity.pagerAdapter.getFragment(activity.pager,activity.pager.getCurrentItem());
		activity.pageFragment.playSide=0;
		AppConfig.currentSpread=position;
		activity.menuFlipper.setVisibility(View.INVISIBLE);
		activity.headerLayout.setVisibility(View.INVISIBLE);
	}
}
