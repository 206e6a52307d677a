/*
 * Dialog button that uploads local sync data with UploadSyncTask and closes the dialog without
 * finishing the reader here.
 */
package com.minodex.ektab.activity;

import android.content.DialogInterface;

import com.minodex.ektab.download.UploadSyncTask;

class SyncConfirmListener implements DialogInterface.OnClickListener {

	final EpubReaderActivity epubReaderActivityRef;

	SyncConfirmListener(EpubReaderActivity epubReaderActivity) {

		epubReaderActivityRef = epubReaderActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Upload the sync data to the server.
		new UploadSyncTask(epubReaderActivityRef).execute(new Void[0]);
		dialog.dismiss();
	}

}
