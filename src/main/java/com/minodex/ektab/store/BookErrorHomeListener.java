/*
 * Handles the Ok button of the offline alert from BookOpenListener. It starts MainActivity from
 * the fragment that owns the see-all grid adapter this listener reaches through.
 */
package com.minodex.ektab.store;

import android.content.DialogInterface;
import android.content.Intent;

import com.minodex.ektab.activity.MainActivity;

class BookErrorHomeListener implements DialogInterface.OnClickListener {

final BookOpenListener bookListener;
	
	BookErrorHomeListener(BookOpenListener bookListen) {
		this.bookListener = bookListen;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(bookListener.adapter.fragment.activity, MainActivity.class);
		bookListener.adapter.fragment.startActivity(intent);
		
	}

}
