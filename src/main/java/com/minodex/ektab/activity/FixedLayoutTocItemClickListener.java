/*
 * Handles a table-of-contents row in the fixed-layout reader. It stops playback and refreshes the
 * UI, then turns the row position into a two-page spread, moves the pager there, makes the shown
 * page fragment start from side 0 and records the spread in AppConfig.currentSpread. Last, it
 * hides the menu and header.
 */
package com.minodex.ektab.activity;

import android.view.View;
import android.widget.AdapterView;

import com.minodex.ektab.fragment.DoublePageFragment;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;

// Jumps to the picked page; right-to-left books count pages from the end
class FixedLayoutTocItemClickListener implements AdapterView.OnItemClickListener {
	final FixedLayoutActivity activity;

	FixedLayoutTocItemClickListener(FixedLayoutActivity fixedLayoutActivity) {
		activity = fixedLayoutActivity;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		// Playback stops before the page changes.
		activity.stopPlayTimer();
		activity.updateUi();
		// The row's page is on the spread LinkWebViewClient gives it: page 0 alone on spread 0,
		// then pages 1 and 2 on spread 1, pages 3 and 4 on spread 2.
		int spread = (position + 1) / 2;
		// bookLang defaults to en, so any other saved value takes the reversed branch.
		if(AelUtils.getSavedString(activity.getActivity(), "bookLang", "en").equals("en")){
			// For example, row 4 gives (4 + 1) / 2 = 2, so pager item 2 opens.
			activity.pager.setCurrentItem(spread);
			// Fetched after setCurrentItem so it is the page just opened.
			activity.pageFragment = (DoublePageFragment) activity.pagerAdapter.getFragment(activity.pager,activity.pager.getCurrentItem());
			activity.pageFragment.playSide=0;
			AppConfig.currentSpread=spread;
		}else{
			// Spreads count from the end: with 3 items, spread 0 is item 2.
			activity.pager.setCurrentItem(activity.pager.getAdapter().getCount()-1-spread);
			activity.pageFragment = (DoublePageFragment) activity.pagerAdapter.getFragment(activity.pager,activity.pager.getCurrentItem());
			activity.pageFragment.playSide=0;
			// The reversed pager index is stored, so it matches the item set above.
			AppConfig.currentSpread=activity.pager.getAdapter().getCount()-1-spread;
		}
		// The menu and header are hidden after the jump, so the page shows without overlays.
		activity.menuFlipper.setVisibility(View.INVISIBLE);
		activity.headerLayout.setVisibility(View.INVISIBLE);

	}
}
