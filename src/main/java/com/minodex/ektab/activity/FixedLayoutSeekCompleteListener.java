/*
 * Media player seek listener for the fixed-layout reader that logs where the seek landed and then
 * starts playback from that point.
 */
package com.minodex.ektab.activity;

import android.media.MediaPlayer;
import android.util.Log;

class FixedLayoutSeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
	
	FixedLayoutActivity activity;
	 
	FixedLayoutSeekCompleteListener(FixedLayoutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// Logs the position in milliseconds, with an empty-string prefix to turn it into text.
		Log.i("onSeekComplete", "" + mp.getCurrentPosition());
		// Playback resumes only after the seek lands, so audio starts at the sought position.
		mp.start();
	}

}
