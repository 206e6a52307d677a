/*
 * OK handler of the alert shown when no book is selected; it does nothing, since the alert closes
 * itself when the button is pressed.
 */
package com.minodex.ektab.activity;

import android.content.DialogInterface;

class AddBooksDialogOkListener implements DialogInterface.OnClickListener {
	final AddBooksClickListener addButtonListener;

	AddBooksDialogOkListener(AddBooksClickListener addBooksClickListener) {
		addButtonListener = addBooksClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
