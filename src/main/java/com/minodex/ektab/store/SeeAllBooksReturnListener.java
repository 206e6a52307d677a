package com.minodex.ektab.store;

import android.content.DialogInterface;
import android.content.Intent;

import com.minodex.ektab.activity.MainActivity;

class SeeAllBooksReturnListener implements DialogInterface.OnClickListener {
	final SeeAllBooks activity;
	SeeAllBooksReturnListener(SeeAllBooks activity) {
		this.activity=activity;
		
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.activity.finish();
		Intent mainIntent = new Intent(activity.activity, MainActivity.class);
		activity.startActivity(mainIntent);		
	}
}
