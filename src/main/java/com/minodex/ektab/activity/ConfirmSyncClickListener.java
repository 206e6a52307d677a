/*
 * Dialog button handler that starts a BookmarkNoteSyncTask and then a PdfLoadTask for the page
 * named by AppConfig.pdfPageNumber. It waits for neither task before dismissing the dialog.
 */
package com.minodex.ektab.activity;

import android.content.DialogInterface;

import com.minodex.ektab.download.BookmarkNoteSyncTask;

class ConfirmSyncClickListener implements DialogInterface.OnClickListener 
{
	final PDFReaderActivity activity;
	
	ConfirmSyncClickListener(PDFReaderActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
    public void onClick(DialogInterface dialog, int which)
	{
        new BookmarkNoteSyncTask(activity).execute();
        new PdfLoadTask(activity,activity).execute();
        dialog.dismiss();
    }
}
