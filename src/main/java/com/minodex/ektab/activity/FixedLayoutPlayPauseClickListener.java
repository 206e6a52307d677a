/*
 * Drives read-aloud on the fixed-layout reader through the button's tag and icon, which always
 * change together. Play hides the page number, thumbnails and header, takes a screen wake lock,
 * shares it with the activity, sets the static autoPlaying flag and calls playNextClip. Pause
 * releases the lock and halts the static media player. Continue restarts that player and takes the
 * same lock again. The player and flag are static fields of the activity, so other code sees the
 * state this listener sets.
 */
package com.minodex.ektab.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;
import android.view.View;

import com.minodex.ektab.R;

/**
 * The readAloudView tag drives a three-state cycle: "play" starts reading, "pause" stops it, and
 * "continue" resumes the paused player.
 */
class FixedLayoutPlayPauseClickListener implements View.OnClickListener {
	
	/**
	 * Set in the constructor and used for views, the system service and clip playback.
	 */
	FixedLayoutActivity activity;
	 
	FixedLayoutPlayPauseClickListener(FixedLayoutActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Created on a "play" click and acquired again on "continue".
	 */
	PowerManager.WakeLock wakeLock;

	/**
	 * The lock is not released in this method; release happens in the pause branch or in the
	 * activity.
	 */
	@SuppressLint("Wakelock")
	@Override
	public void onClick(View v) {

		// Any exception is only logged, leaving the tag as it was.
		try {

			// The tag must be set before the first click; a null tag throws here and the outer
			// catch only logs it.
			if (activity.readAloudView.getTag().equals("play")) {

				activity.readAloudView.setTag("pause");
				activity.readAloudView.setImageResource(R.drawable.stop_icon_fixedlayout);
				PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
				// A dim-screen wake lock keeps the display on while reading aloud.
				wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
						"EKtab");
				// Acquired with no timeout, so it holds until release is called.
				wakeLock.acquire();
				// the reader releases it when it pauses reading itself
				activity.wakeLock = wakeLock;
				activity.pageNumberView.setVisibility(View.INVISIBLE);
				activity.thumbnailContainer.setVisibility(View.INVISIBLE);
				activity.headerLayout.setVisibility(View.INVISIBLE);
				// Set before playNextClip starts the first clip.
				FixedLayoutActivity.autoPlaying = true;
				activity.playNextClip();
			} else if (activity.readAloudView.getTag().equals("pause")) {

				// This is the lock made by this listener's own play click.
				if (wakeLock.isHeld()) {
					wakeLock.release();
				}
				try {

					// Whether or not the player was still playing, the button moves to continue;
					// with no player at all, the tag stays pause.
					if (FixedLayoutActivity.mediaPlayer != null) {
						if (FixedLayoutActivity.mediaPlayer.isPlaying()) {
							FixedLayoutActivity.mediaPlayer.pause();
							activity.readAloudView.setTag("continue");
							FixedLayoutActivity.autoPlaying = false;
							activity.readAloudView.setImageResource(R.drawable.play_icon_fixedlayout);
						} else {
							activity.readAloudView.setTag("continue");
							FixedLayoutActivity.autoPlaying = false;
							activity.readAloudView.setImageResource(R.drawable.play_icon_fixedlayout);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// If the player throws, the shared reference is dropped so the next "continue"
					// click does nothing.
					FixedLayoutActivity.mediaPlayer = null;
				}
			} else if (activity.readAloudView.getTag().equals("continue")) {

				// Resumes the paused clip without re-queuing it. With no player, nothing changes.
				if (FixedLayoutActivity.mediaPlayer != null) {
					FixedLayoutActivity.mediaPlayer.start();
					FixedLayoutActivity.autoPlaying = true;
					activity.readAloudView.setTag("pause");
					// Takes the same lock object again that the pause branch released.
					wakeLock.acquire();
					activity.readAloudView.setImageResource(R.drawable.stop_icon_fixedlayout);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
