/*
 * Handles the password dialog's OK button: a password the core accepts sets up the reader with the
 * saved state, and a rejected one shows the dialog again.
 */
package com.minodex.ektab.sideload;

import android.content.DialogInterface;
import android.os.Bundle;

class PasswordOkListener implements DialogInterface.OnClickListener {
	final MuPDFActivity activity;
	/**
	 * Kept so that the creation state reaches setupReader after any number of retries.
	 */
	private final Bundle bundle;

	PasswordOkListener(MuPDFActivity activity, final Bundle savedInstanceState) {
		this.activity = activity;
		bundle = savedInstanceState;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.core.authenticatePassword(activity.passwordField.getText().toString())) {
			activity.setupReader(bundle);
		} else {
			activity.showPasswordDialog(bundle);

		}
	}
}
