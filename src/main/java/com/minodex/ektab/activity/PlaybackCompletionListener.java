/*
 * When the audio finishes, stops the activity's play timer and then updates its UI. The two log
 * lines only record the page fragment's playSide.
 */
package com.minodex.ektab.activity;

import android.media.MediaPlayer;
import android.util.Log;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	FixedLayoutActivity activity;

	PlaybackCompletionListener(FixedLayoutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.stopPlayTimer();
		activity.updateUi();

		Log.i("doublePageFragment.nowPlaying 001", "" + activity.pageFragment.playSide);

		Log.i("doublePageFragment.nowPlaying 002", "" + activity.pageFragment.playSide);

	}
}
