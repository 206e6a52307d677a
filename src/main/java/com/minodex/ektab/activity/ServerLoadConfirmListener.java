/*
 * Dialog button that starts the bookmark and note sync task, starts book loading right away
 * without waiting for the sync, then closes the dialog.
 */
package com.minodex.ektab.activity;

import android.content.DialogInterface;

import com.minodex.ektab.download.BookmarkNoteSyncTask;

class ServerLoadConfirmListener implements DialogInterface.OnClickListener {

	final EpubReaderActivity epubReaderActivityRef;

	ServerLoadConfirmListener(EpubReaderActivity epubReaderActivity) {

		epubReaderActivityRef = epubReaderActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The task works in the background, so loading below proceeds alongside it.
		new BookmarkNoteSyncTask(epubReaderActivityRef).execute(new Void[0]);

		// Start loading the epub.
		epubReaderActivityRef.startLoadingProcess();
		dialog.dismiss();
	}

}
