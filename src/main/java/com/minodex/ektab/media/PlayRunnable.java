/*
 * Starts playback once the one-second delay has passed. It then launches a new progress thread
 * into the static playbackThread and leaves only Pause enabled.
 */
package com.minodex.ektab.media;

class PlayRunnable implements Runnable {
	final PlayClickListener playClick;

	PlayRunnable(PlayClickListener playClick) {
		this.playClick = playClick;
	}

	@Override
	public void run() {
		playClick.dialog.player.start();
		VideoPlayerDialog.playbackThread = new Thread(
				playClick.dialog.progressUpdater);
		VideoPlayerDialog.playbackThread.start();
		playClick.dialog.playButton.setEnabled(false);
		playClick.dialog.pauseButton.setEnabled(true);
	}
}
