/*
 * Cancel button of the import progress dialog: it clears loadingActive, which AddBooksTask checks
 * before each selected path, and posts message 1 to the fragment's handler.
 */
package com.minodex.ektab.activity;

import android.content.DialogInterface;

// Stops adding the remaining books
class LoadCancelDialogListener implements DialogInterface.OnClickListener 
{   final AddBooksTask task;
    
	LoadCancelDialogListener(AddBooksTask addBooksTask) {
		task = addBooksTask;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{  
		task.fragment.messageHandler.sendEmptyMessage(1);
		task.fragment.loadingActive=false;
	}
}
