/*
 * Dialog button handler that closes the PDF reader activity and then dismisses the dialog.
 */
package com.minodex.ektab.activity;

import android.content.DialogInterface;

class FinishDialogClickListener implements DialogInterface.OnClickListener
{
		final PDFReaderActivity activity;			
		
		FinishDialogClickListener(PDFReaderActivity activity) 
		{
			super();
			this.activity = activity;					
		}

		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			   // finish() only schedules the activity's teardown, so the dismiss call that follows
			   // still runs.
			   activity.finish();
			   dialog.dismiss();
			
		}
	}
