/*
 * Dialog button that starts loading the book in the reader without any server sync, then closes
 * the dialog.
 */
package com.minodex.ektab.activity;

import android.content.DialogInterface;

class LoadingConfirmListener implements DialogInterface.OnClickListener {

	final EpubReaderActivity epubReaderActivityRef;

	LoadingConfirmListener(EpubReaderActivity epubReaderActivity) {

		epubReaderActivityRef = epubReaderActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		epubReaderActivityRef.startLoadingProcess();
		dialog.dismiss();
	}

}
