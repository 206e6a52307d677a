/*
 * Dialog click listener that finishes the MuPDFActivity it was built with, for any button index it
 * receives.
 */
package com.minodex.ektab.sideload;

import android.content.DialogInterface;

/**
 * Closes the reader activity, whichever dialog button was pressed.
 */
class PasswordCancelListener implements DialogInterface.OnClickListener {
	final MuPDFActivity activity;

	PasswordCancelListener(MuPDFActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
