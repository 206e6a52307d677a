/*
 * Dialog button handler that starts an UploadSyncTask for the reader activity and then dismisses
 * the dialog whose button was pressed.
 */
package com.minodex.ektab.activity;

import android.content.DialogInterface;

import com.minodex.ektab.download.UploadSyncTask;

class AnnotationSyncClickListener implements DialogInterface.OnClickListener {
	final PDFReaderActivity activity;
	AnnotationSyncClickListener(PDFReaderActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
				new UploadSyncTask(activity).execute();
				dialog.dismiss();
	}
}
