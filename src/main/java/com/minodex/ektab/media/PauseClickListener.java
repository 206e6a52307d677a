/*
 * Toggles between pausing and resuming, and flips the pause button's label to show what its next
 * press will do.
 */
package com.minodex.ektab.media;

import android.view.View;

class PauseClickListener implements android.view.View.OnClickListener {
	final VideoPlayerDialog dialog;

	PauseClickListener(VideoPlayerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// paused is shared with PlayClickListener, which resets it to false on each new play.
		if (dialog.paused) {
			dialog.paused = false;
			dialog.player.start();
			dialog.pauseButton.setText("Pause");
		} else {
			dialog.paused = true;
			dialog.player.pause();
			dialog.playButton.setEnabled(true);
			dialog.pauseButton.setText("Play");

		}
	}
}
