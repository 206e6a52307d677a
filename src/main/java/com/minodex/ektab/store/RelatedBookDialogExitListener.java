/*
 * Dialog button handler that reaches an activity through the owner field of the
 * BookviewItemClickListener it holds. It finishes that activity, then starts MainActivity from it.
 */
package com.minodex.ektab.store;

import android.content.DialogInterface;
import android.content.Intent;

import com.minodex.ektab.activity.MainActivity;

	class RelatedBookDialogExitListener implements DialogInterface.OnClickListener {
		final BookviewItemClickListener owner;

		RelatedBookDialogExitListener(BookviewItemClickListener bookviewItemClickListener) {
			owner =  bookviewItemClickListener;
		}
	    @Override
	    public void onClick(DialogInterface dialog,int which) {
	        // Book picked from the list while offline: closes the book view and returns to
	        // MainActivity.
	        owner.owner.finish();
	        // The finishing activity still works as the context and starter, because finish()
	        // completes only after this handler returns.
	        Intent i=new Intent(owner.owner,MainActivity.class);
	    	owner.owner.startActivity(i);
	    }
	    
	}
