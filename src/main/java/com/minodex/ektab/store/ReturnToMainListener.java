/*
 * Ok handler for the offline alert after a purchase sync. It finishes the Bookview that ran the
 * task, then launches MainActivity from it.
 */
package com.minodex.ektab.store;

import android.content.DialogInterface;
import android.content.Intent;

import com.minodex.ektab.activity.MainActivity;

class ReturnToMainListener implements DialogInterface.OnClickListener {
	final TransactionInfoTask task;
	ReturnToMainListener(final TransactionInfoTask task) {
		this.task=task;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		task.bookview.finish();
		Intent mainIntent = new Intent(task.bookview, MainActivity.class);
		task.bookview.startActivity(mainIntent);
		
	}

}
