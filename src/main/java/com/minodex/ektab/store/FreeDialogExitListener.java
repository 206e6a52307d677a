/*
 * Dialog button handler for the offline notice on the free-book path: it finishes the Bookview
 * activity held by the action listener and opens MainActivity.
 */
package com.minodex.ektab.store;

import android.content.DialogInterface;
import android.content.Intent;

import com.minodex.ektab.activity.MainActivity;

	class FreeDialogExitListener implements DialogInterface.OnClickListener {
		final BookviewActionListener owner;

		FreeDialogExitListener(BookviewActionListener bookviewActionListener) {
			owner =  bookviewActionListener;
		}
	    @Override
	    public void onClick(DialogInterface dialog,int which) {
	        owner.owner.finish();
	        Intent i=new Intent(owner.owner,MainActivity.class);
	    	owner.owner.startActivity(i);
	    }
	    
	}
