/*
 * Stores the MathJax switch as the mathjax boolean preference and confirms the change with a
 * toast.
 */
package com.minodex.ektab.activity;

import android.widget.CompoundButton;

import com.minodex.ektab.util.AelUtils;

class MathJaxToggleListener implements CompoundButton.OnCheckedChangeListener {

	FixedLayoutActivity activity;

	/**
	 * Instantiates a new math jax toggle listener.
	 *
	 * @param activity            the activity
	 */
	MathJaxToggleListener(FixedLayoutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			AelUtils.setBooleanPref(activity.getActivity(), "mathjax", true);
			AelUtils.showToast(activity.getActivity(), "MathJax Enabled.");
		} else {
			AelUtils.setBooleanPref(activity.getActivity(), "mathjax", false);
			AelUtils.showToast(activity.getActivity(), "MathJax Disabled.");
		}
		// Tells the pager's adapter its data changed. With ReaderPagerAdapter, whose
		// getItemPosition returns POSITION_NONE, every spread fragment is recreated.
		activity.pager.getAdapter().notifyDataSetChanged();
	}

}
