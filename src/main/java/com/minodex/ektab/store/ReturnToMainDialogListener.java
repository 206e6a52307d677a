/*
 * Dialog button handler that finishes the activity held by the given DrawerCategoryClickListener
 * and then starts MainActivity from it.
 */
package com.minodex.ektab.store;

import android.content.DialogInterface;
import android.content.Intent;

import com.minodex.ektab.activity.MainActivity;

	class ReturnToMainDialogListener implements DialogInterface.OnClickListener {
		final DrawerCategoryClickListener owner;

		ReturnToMainDialogListener(DrawerCategoryClickListener drawerCategoryClickListener) {
			owner =  drawerCategoryClickListener;
		}
	    @Override
	    public void onClick(DialogInterface dialog,int which) {
	        // finish() only schedules the close, so the activity can still serve as the Context
	        // for the Intent that follows.
	        owner.owner.finish();
	        Intent i=new Intent(owner.owner,MainActivity.class);
	    	owner.owner.startActivity(i);
	    }
	    
	}
