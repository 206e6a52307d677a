/*
 * Same jump as for a spread picked from the page list, but the page number view and the thumbnail
 * container are hidden along with the header, and the menu flipper is left as is.
 */
package com.minodex.ektab.activity;

import android.view.View;
import android.widget.AdapterView;

import com.minodex.ektab.fragment.DoublePageFragment;
import com.minodex.ektab.util.AppConfig;

class PageItemWithToolbarClickListener implements AdapterView.OnItemClickListener {
	final FixedLayoutActivity activity;

	PageItemWithToolbarClickListener(FixedLayoutActivity fixedLayoutActivity) {
		activity = fixedLayoutActivity;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		activity.stopPlayTimer();
		activity.updateUi();
		activity.pager.setCurrentItem(position);
		// Fetched after setCurrentItem, so playSide is reset on the newly shown spread.
		activity.pageFragment = (DoublePageFragment) activity.pagerAdapter.getFragment(activity.pager,activity.pager.getCurrentItem());
		activity.pageFragment.playSide=0;
		AppConfig.currentSpread=position;
		activity.pageNumberView.setVisibility(View.INVISIBLE);
		activity.thumbnailContainer.setVisibility(View.INVISIBLE);
		activity.headerLayout.setVisibility(View.INVISIBLE);
	}
}
