package com.minodex.ektab.sideload;

import android.content.DialogInterface;

/**
 * Closes the reader activity, whichever dialog button was pressed.
 */
class FinishOnClickListener2 implements DialogInterface.OnClickListener {
	final MuPDFActivity activity;

	FinishOnClickListener2(MuPDFActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
