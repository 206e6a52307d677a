/*
 * On a media error, resets the shared static player and cancels and clears the activity's play
 * timer.
 */
package com.minodex.ektab.activity;

import android.media.MediaPlayer;
import android.util.Log;

class PlaybackErrorListener implements MediaPlayer.OnErrorListener{
	FixedLayoutActivity activity;
	 
	PlaybackErrorListener(FixedLayoutActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.i("onError", extra + "*" + what + "*" + mp.getCurrentPosition());
		FixedLayoutActivity.mediaPlayer.reset();

		if (activity.playTimer != null) {
			activity.playTimer.cancel();
			activity.playTimer = null;
		}

		// Returning false reports the error as unhandled, so MediaPlayer also calls its completion
		// listener if one is set.
		return false;
	}

}
