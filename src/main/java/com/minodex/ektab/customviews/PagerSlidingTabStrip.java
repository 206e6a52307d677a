/*
 * Scrollable tab bar tied to a ViewPager. setViewPager rebuilds one equal-width text tab for each
 * adapter page, makes each tab's click open its page, registers for page changes and marks the tab
 * now showing. select keeps exactly one tab selected and fully opaque.
 */
package com.minodex.ektab.customviews;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page title of the pager's adapter. Tapping a tab shows its page; the tab
 * of the current page is highlighted.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabs;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the tab row to the scroll view's width, so the weighted tabs split it evenly.
		setFillViewport(true);
		tabs = new LinearLayout(context);
		addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(final ViewPager pager) {
		// The pager's adapter must be set first; the page count and titles are read only once
		// here.
		PagerAdapter adapter = pager.getAdapter();
		// Clearing first keeps a repeated call from appending a second set of tabs.
		tabs.removeAllViews();
		// 12 dp converted to pixels; at density 2.0 this is 24.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			// Copied to a final local so that each click listener keeps its own index.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share.
			tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// Marks the page already showing, because onPageSelected only fires on later changes.
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			View tab = tabs.getChildAt(i);
			tab.setSelected(i == position);
			// Unselected tabs are drawn at half opacity; a position outside the range dims them
			// all.
			tab.setAlpha(i == position ? 1f : 0.5f);
		}
	}
}
