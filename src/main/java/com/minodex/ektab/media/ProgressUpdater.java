/*
 * Background loop that copies the playback position onto the dialog's timeline as a percentage.
 */
package com.minodex.ektab.media;

class ProgressUpdater implements Runnable {
	final VideoPlayerDialog dialog;

	ProgressUpdater(VideoPlayerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		// Ends when the dialog is closed or the video completes (prepared is cleared), as each
		// play starts a new updater.
		while (dialog.isShowing() && dialog.prepared) {
			if (dialog.player != null) {
				if (dialog.prepared) {
					int duration = dialog.player.getDuration();
					int currentPosition = dialog.player.getCurrentPosition();
					// This is an integer percentage: position 30000 of duration 120000 gives
					// 30000*100/120000 = 25.
					int progress = currentPosition * 100 / duration;

					// A setProgress call made in code reports fromUser as false, so SeekListener
					// does not seek back.
					dialog.timeline.setProgress(progress);
				}
			} else {
				dialog.timeline.setProgress(0);
			}
		}
	}
}
