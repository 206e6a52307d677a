/*
 * Dialog button handler with an empty body; AlertDialog closes itself when a button is pressed, so
 * this click only dismisses the missing-file notice.
 */
package com.minodex.ektab.store;

import android.content.DialogInterface;

	class DialogDismissListener implements DialogInterface.OnClickListener {
		final BookviewActionListener owner;

		DialogDismissListener(BookviewActionListener bookviewActionListener) {
			owner =  bookviewActionListener; 
		}
	    @Override
	    public void onClick(DialogInterface dialog,int which) {
	        
	    }
	    
	}
