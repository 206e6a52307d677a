/*
 * Exit button handler that closes the dialog and then finishes the reader activity.
 */
package com.minodex.ektab.activity;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {

	final EpubReaderActivity epubReaderActivityRef;

	ExitConfirmListener(EpubReaderActivity epubReaderActivity) {

		epubReaderActivityRef = epubReaderActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Dismissing first keeps the dialog from staying attached to a window that is being
		// finished.
		dialog.dismiss();
		epubReaderActivityRef.finish();
	}

}
