/*
 * When playback ends, this puts the dialog back in its idle state so that Play can start again.
 */
package com.minodex.ektab.media;

import android.media.MediaPlayer;
import android.view.View;

class CompletionListener implements MediaPlayer.OnCompletionListener {
	final VideoPlayerDialog dialog;

	CompletionListener(VideoPlayerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Clearing prepared ends the progress thread's loop, and reset lets the next play set a
		// new data source.
		dialog.prepared = false;
		dialog.hasError = false;
		dialog.player.reset();
		dialog.playButton.setEnabled(true);
		dialog.pauseButton.setEnabled(false);

		dialog.pauseButton.setVisibility(View.INVISIBLE);
		dialog.playButton.setVisibility(View.VISIBLE);
	}
}
