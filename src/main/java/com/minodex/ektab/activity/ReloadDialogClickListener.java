package com.minodex.ektab.activity;

import android.content.DialogInterface;

class ReloadDialogClickListener implements DialogInterface.OnClickListener
{
	final PDFReaderActivity activity;
	ReloadDialogClickListener(PDFReaderActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		// Reloads whatever page AppConfig.pdfPageNumber currently names, then closes the dialog.
		new PdfLoadTask(activity,activity).execute();
		dialog.dismiss();
	}
}
