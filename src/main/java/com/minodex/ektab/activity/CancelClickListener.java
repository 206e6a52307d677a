/*
 * Dialog button handler that does nothing of its own on click; the dialog closes through the
 * framework's usual button handling.
 */
package com.minodex.ektab.activity;

import android.content.DialogInterface;

/**
 * Listener for cancel note operation.
 */
class CancelClickListener implements DialogInterface.OnClickListener{

    final EpubReaderActivity epubReaderActivityRef;
	
	CancelClickListener(EpubReaderActivity epubActivity) {
		super();
		epubReaderActivityRef=epubActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
