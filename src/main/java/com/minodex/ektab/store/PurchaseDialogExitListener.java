/*
 * Dialog button handler for the offline notice on the paid purchase path: it finishes the Bookview
 * activity held by the action listener, then opens MainActivity.
 */
package com.minodex.ektab.store;

import android.content.DialogInterface;
import android.content.Intent;

import com.minodex.ektab.activity.MainActivity;

	class PurchaseDialogExitListener implements DialogInterface.OnClickListener {
		final BookviewActionListener owner;

		PurchaseDialogExitListener(BookviewActionListener bookviewActionListener) {
			owner =  bookviewActionListener;
		}
	    @Override
	    public void onClick(DialogInterface dialog,int which) {
	        owner.owner.finish();
	        Intent i=new Intent(owner.owner,MainActivity.class);
	    	owner.owner.startActivity(i);
	    }
	    
	}
