/*
 * Closes in two steps. A click while the menu is shown only hides the menu, header and thumbnails.
 * A click with the menu hidden stops auto play, the timer and the audio, then finishes the
 * activity.
 */
package com.minodex.ektab.activity;

import android.view.View;

import com.minodex.ektab.util.AppConfig;

class CloseClickListener implements View.OnClickListener {
	
	FixedLayoutActivity activity;
	 
	CloseClickListener(FixedLayoutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.menuFlipper.getVisibility() == View.VISIBLE) {
			activity.menuFlipper.setVisibility(View.INVISIBLE);
			activity.headerLayout.setVisibility(View.INVISIBLE);
			activity.thumbnailContainer.setVisibility(View.INVISIBLE);
		} else {
			// Auto play is cleared and the timer cancelled before the pager is set to null, so no
			// timed page turn runs against it.
			FixedLayoutActivity.autoPlaying = false;
			if (activity.playTimer != null) {
				activity.playTimer.cancel();
				activity.playTimer = null;
			}
			if (FixedLayoutActivity.mediaPlayer != null) {
				if (FixedLayoutActivity.mediaPlayer.isPlaying()) {
					FixedLayoutActivity.mediaPlayer.stop();
					FixedLayoutActivity.mediaPlayer.release();
				}
			}
			activity.releasePlayer();
			activity.pager = null;
			activity.active = false;
			activity.finish();
			AppConfig.currentSpread = 0;
		}
	}
}
