/*
 * Ok handler for the no-connection alert raised by OpenBookClickListener. It reaches the fragment
 * through that listener's adapter and starts MainActivity from it without finishing the current
 * activity.
 */
package com.minodex.ektab.store;

import android.content.DialogInterface;
import android.content.Intent;

import com.minodex.ektab.activity.MainActivity;

class OpenMainDialogListener implements DialogInterface.OnClickListener {
	final OpenBookClickListener parentListener;
	OpenMainDialogListener(final OpenBookClickListener parentListener) {
		this.parentListener=parentListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent mainIntent = new Intent(parentListener.adapter.fragment.activity, MainActivity.class);
		parentListener.adapter.fragment.startActivity(mainIntent);
		
	}
}
