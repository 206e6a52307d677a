/*
 * Dialog button handler that finishes the Bookview activity held by the action listener and then
 * opens MainActivity; the download path uses it for its offline notice.
 */
package com.minodex.ektab.store;

import android.content.DialogInterface;
import android.content.Intent;

import com.minodex.ektab.activity.MainActivity;

	class ActionDialogExitListener implements DialogInterface.OnClickListener {
		final BookviewActionListener owner;

		ActionDialogExitListener(BookviewActionListener bookviewActionListener) {
			owner =  bookviewActionListener;
		}
	    @Override
	    public void onClick(DialogInterface dialog,int which) {
	        owner.owner.finish();
	        Intent i=new Intent(owner.owner,MainActivity.class);
	    	owner.owner.startActivity(i);
	    }
	    
	}
