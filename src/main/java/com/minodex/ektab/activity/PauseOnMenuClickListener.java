/*
 * Opens the menu flipper on its first child with the table of contents and hides the read-aloud,
 * bookmark, thumbnail and page number views. If audio is playing, it pauses the audio and drops
 * the screen lock.
 */
package com.minodex.ektab.activity;

import android.view.View;

import com.minodex.ektab.R;

class PauseOnMenuClickListener implements View.OnClickListener {
	
	FixedLayoutActivity activity;
	 
	PauseOnMenuClickListener(FixedLayoutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.readAloudView.setVisibility(View.INVISIBLE);
		activity.bookmarkButton.setVisibility(View.INVISIBLE);

		activity.menuFlipper.setVisibility(View.VISIBLE);
		activity.tocList.setVisibility(View.VISIBLE);
		activity.menuFlipper.setDisplayedChild(0);
		activity.thumbnailContainer.setVisibility(View.INVISIBLE);
		activity.pageNumberView.setVisibility(View.INVISIBLE);

		if (FixedLayoutActivity.mediaPlayer != null) {
			if (FixedLayoutActivity.mediaPlayer.isPlaying()) {
				FixedLayoutActivity.mediaPlayer.pause();
				// The continue tag, unlike play, marks audio paused at its position. Clearing
				// autoPlaying makes any pending AutoPlayRunnable return without turning the page.
				activity.readAloudView.setTag("continue");
				FixedLayoutActivity.autoPlaying = false;
				activity.readAloudView.setImageResource(R.drawable.play_icon_fixedlayout);
				// "continue" acquires the screen lock again
				if (activity.wakeLock != null && activity.wakeLock.isHeld()) {
					activity.wakeLock.release();
				}
			}
		}
	}
}
