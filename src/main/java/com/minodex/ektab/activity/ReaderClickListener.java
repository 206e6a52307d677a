/*
 * Click handler that opens the activity's add-note dialog from whichever view it is attached to.
 */
package com.minodex.ektab.activity;

import android.view.View;

class ReaderClickListener implements View.OnClickListener 
{
	final PDFReaderActivity activity;
	
	ReaderClickListener(PDFReaderActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.showAddNoteDialog();
	}
}
