/*
 * Seeks the player when the user drags the timeline. Changes made by the progress thread are
 * ignored because they do not come from the user.
 */
package com.minodex.ektab.media;

import android.widget.SeekBar;

class SeekListener implements SeekBar.OnSeekBarChangeListener {
	final VideoPlayerDialog dialog;

	SeekListener(VideoPlayerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		if (fromUser && dialog.player != null && dialog.prepared) {
			dialog.duration = dialog.player.getDuration();
			// Converts the percentage back to milliseconds: progress 25 of 120000 ms seeks to
			// 30000.
			dialog.position = dialog.duration * progress / 100;
			dialog.player.seekTo(dialog.position);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
