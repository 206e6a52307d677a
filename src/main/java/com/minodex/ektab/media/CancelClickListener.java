/*
 * Close-button handler that dismisses the video dialog, which also ends the progress loop.
 */
package com.minodex.ektab.media;

import android.view.View;

class CancelClickListener implements android.view.View.OnClickListener {
	final VideoPlayerDialog dialog;

	CancelClickListener(VideoPlayerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();

	}
}
