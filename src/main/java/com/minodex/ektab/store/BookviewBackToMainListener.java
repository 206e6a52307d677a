/*
 * Dialog button handler that closes the book view screen and then starts MainActivity from it, so
 * the user lands back on the main screen.
 */
package com.minodex.ektab.store;

import android.content.DialogInterface;
import android.content.Intent;

import com.minodex.ektab.activity.MainActivity;

class BookviewBackToMainListener implements DialogInterface.OnClickListener {
	final Bookview bookview;
	BookviewBackToMainListener(Bookview bookview)
	{
		this.bookview = bookview;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		bookview.finish();
		Intent i=new Intent( bookview, MainActivity.class);
		bookview.startActivity(i);
	}

}
