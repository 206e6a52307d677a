package com.minodex.ektab.activity;

import android.view.View;
import android.widget.AdapterView;

import com.minodex.ektab.fragment.DoublePageFragment;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;

// Jumps to the picked page; right-to-left books count pages from the end
class LanguagePageItemClickListener implements AdapterView.OnItemClickListener {
	final FixedLayoutActivity activity;

	LanguagePageItemClickListener(FixedLayoutActivity fixedLayoutActivity) {
		activity = fixedLayoutActivity;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		// Playback stops before the page changes.
		activity.stopPlayTimer();
		activity.updateUi();
		if(AelUtils.getSavedString(activity.getActivity(), "bookLang", "en").equals("en")){
			activity.pager.setCurrentItem(position);
			// Fetched after setCurrentItem so it is the page just opened.
			activity.pageFragment = (DoublePageFragment) activity.pagerAdapter.getFragment(activity.pager,activity.pager.getCurrentItem());
			activity.pageFragment.playSide=0;
			AppConfig.pageCount=position;
		}else{
			// Pages count from the end: with 10 pages, position 2 opens item 8.
			activity.pager.setCurrentItem(activity.pager.getAdapter().getCount()-position);
			activity.pageFragment = (DoublePageFragment) activity.pagerAdapter.getFragment(activity.pager,activity.pager.getCurrentItem());
			activity.pageFragment.playSide=0;
			AppConfig.pageCount=activity.pager.getAdapter().getCount()-position;
		}
		activity.menuFlipper.setVisibility(View.INVISIBLE);
		activity.headerLayout.setVisibility(View.INVISIBLE);

	}
}
