/*
 * Turns the fixed-layout reader one spread per run while auto play is on, and puts the read-aloud
 * button back to its play state when auto play is off or no spread is left in the reading
 * direction. It reads and clears the static FixedLayoutActivity.autoPlaying flag, which the
 * listeners that start and stop playback share.
 */
package com.minodex.ektab.activity;

import com.minodex.ektab.R;
import com.minodex.ektab.util.AelUtils;

class AutoPlayRunnable implements Runnable {

	FixedLayoutActivity activity;

	/**
	 * Instantiates a new auto play runnable.
	 *
	 * @param activity            the activity
	 */
	AutoPlayRunnable(FixedLayoutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!FixedLayoutActivity.autoPlaying) {
			activity.readAloudView.setTag("play");
			activity.readAloudView.setImageResource(R.drawable.play_icon_fixedlayout);
			return;
		}

		
		// Only en moves forward, and en is also the default when bookLang is unset. Any other
		// language moves to the previous index, so index 0 ends auto play for those books.
		if(AelUtils.getSavedString(activity.getActivity(), "bookLang", "en").equals("en")){
			// With 5 spreads, index 3 moves to 4, while index 4 fails the check (5 > 5 is false)
			// and stops auto play.
			if (activity.pager.getAdapter().getCount() > activity.pager.getCurrentItem() + 1) {
				activity.pager.setCurrentItem(activity.pager.getCurrentItem() + 1);
			} else {
				activity.readAloudView.setTag("play");
				FixedLayoutActivity.autoPlaying = false;
				activity.readAloudView.setImageResource(R.drawable.play_icon_fixedlayout);
			}
		}else{
			
			if ((activity.pager.getCurrentItem() - 1) >= 0) {
				activity.pager.setCurrentItem(activity.pager.getCurrentItem() - 1);
			} else {
				activity.readAloudView.setTag("play");
				FixedLayoutActivity.autoPlaying = false;
				activity.readAloudView.setImageResource(R.drawable.play_icon_fixedlayout);
			}
		}

	}
}
