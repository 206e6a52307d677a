/*
 * OK handler of the unsupported-format alert. It dismisses the video player dialog, not the alert
 * passed in, and clears that dialog's prepared and error flags.
 */
package com.minodex.ektab.media;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener {
	final PlayClickListener playClick;

	DialogOkListener(PlayClickListener playClick) {
		this.playClick = playClick;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		playClick.dialog.dismiss();
		playClick.dialog.prepared = false;
		playClick.dialog.hasError = false;
	}
}
