/*
 * Handles the Play button. It swaps the buttons, configures the shared MediaPlayer and builds the
 * video path. It then prepares the player synchronously and, on success, schedules PlayRunnable
 * one second later to start playback. Any preparation exception sets hasError and shows an alert
 * whose OK dismisses the whole dialog.
 */
package com.minodex.ektab.media;

import android.app.AlertDialog;
import android.media.AudioManager;
import android.os.Handler;
import android.view.View;

import com.minodex.ektab.activity.EpubReaderActivity;
import com.minodex.ektab.epub.BookLoader;

import java.io.IOException;

class PlayClickListener implements android.view.View.OnClickListener {
	final VideoPlayerDialog dialog;

	PlayClickListener(VideoPlayerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.playButton.setEnabled(false);
		dialog.pauseButton.setVisibility(View.VISIBLE);
		dialog.playButton.setVisibility(View.INVISIBLE);
		dialog.paused = false;

		if (dialog.player == null || !dialog.player.isPlaying()) {
			// Don't do anything
		} else {
			dialog.player.reset();
			dialog.player.release();
		}

		dialog.player.setAudioStreamType(AudioManager.STREAM_MUSIC);

		dialog.player.setDisplay(dialog.surfaceHolder);
		// With no chapter folder, the stored ops path is looked up and joined to the video path
		// with no separator. Otherwise a slash is inserted, so folder /book/OPS and video v.mp4
		// give /book/OPS/v.mp4.
		if (EpubReaderActivity.chapterFolderPath.length() == 0) {
			String opsPath = dialog.getOpsPath(BookLoader.bookFileName,
					dialog.videoId);
			dialog.videoPath = opsPath
					+ EpubReaderActivity.getVideoPath();
		} else {
			dialog.videoPath = EpubReaderActivity.chapterFolderPath + "/"
					+ EpubReaderActivity.getVideoPath();
		}

		try {
			dialog.player.setDataSource(dialog.videoPath);
			dialog.player.prepare();
			// prepared is set only after prepare returns, and both the progress loop and the seek
			// handler check it.
			dialog.prepared = true;
		} catch (IllegalArgumentException e) {
			dialog.hasError = true;
			e.printStackTrace();
		} catch (IllegalStateException e) {
			dialog.hasError = true;
			e.printStackTrace();
		} catch (IOException e) {
			dialog.hasError = true;

			e.printStackTrace();
		}

		if (!dialog.hasError) {
			new Handler().postDelayed(new PlayRunnable(this), 1000);
		} else {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					dialog.context);
			alertDialog.setTitle("Alert");
			alertDialog
					.setMessage("This file format doesn't support by this player")
					.setCancelable(false)
					.setPositiveButton("OK", new DialogOkListener(this));

			alertDialog.create().show();
		}
	}
}
