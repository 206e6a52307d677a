/*
 * Gives the fixed-layout pager one DoublePageFragment per spread and finds the fragment already
 * created for a given position.
 */
package com.minodex.ektab.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.minodex.ektab.fragment.DoublePageFragment;
import com.minodex.ektab.util.AppConfig;

public class ReaderPagerAdapter extends FragmentPagerAdapter {

	FixedLayoutActivity activity;

	private FragmentManager fragmentManager;

	@Override
	public int getCount() {
		// Spine size halved plus one: 10 pages give 6 spreads, 11 give 6 as well, and 0 gives 1.
		return  (AppConfig.spinePages.size() / 2) + 1;
	}
	
	@Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged drop and recreate every fragment instead of
        // keeping the existing ones.
        return POSITION_NONE;
    }
	
	@Override
	public Fragment getItem(int position) {
		DoublePageFragment componentFragment = new DoublePageFragment();
		componentFragment.setPageIndex(position);
		return componentFragment;
	}

	public ReaderPagerAdapter(FixedLayoutActivity activity, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.activity = activity;
		this.fragmentManager = fragmentManager;
	}

	private String buildSwitcherTag(int viewId, int pageIndex) {
		// FragmentPagerAdapter tags each fragment it adds as android:switcher:<pager
		// id>:<position>, so this lookup finds it. A position not yet created gives null.
		return "android:switcher:" + viewId + ":" + pageIndex;
	}

	public Fragment getFragment(ViewPager pager, int pageIndex) {
		String tag = buildSwitcherTag(pager.getId(), pageIndex);
		Fragment result = fragmentManager.findFragmentByTag(tag);
		return result;
	}

}
