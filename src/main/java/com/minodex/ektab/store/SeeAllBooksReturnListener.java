/*
 * Dialog button handler that closes the see-all fragment's activity and then starts MainActivity
 * through the fragment.
 */
package com.minodex.ektab.store;

import android.content.DialogInterface;
import android.content.Intent;

import com.minodex.ektab.activity.MainActivity;

class SeeAllBooksReturnListener implements DialogInterface.OnClickListener {
	final SeeAllBooks fragment;
	SeeAllBooksReturnListener(SeeAllBooks fragment) {
		this.fragment=fragment;
		
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.activity.finish();
		Intent mainIntent = new Intent(fragment.activity, MainActivity.class);
		fragment.startActivity(mainIntent);		
	}
}
