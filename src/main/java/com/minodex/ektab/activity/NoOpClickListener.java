/*
 * Dialog button handler whose click does nothing; it holds the activity but never uses it.
 */
package com.minodex.ektab.activity;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener 
{
	final PDFReaderActivity activity;
	
	NoOpClickListener(PDFReaderActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {}
}
