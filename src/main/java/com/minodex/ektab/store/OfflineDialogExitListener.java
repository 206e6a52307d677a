/*
 * Dialog button handler that finishes Store_MainView and starts MainActivity with a plain intent.
 */
package com.minodex.ektab.store;

import android.content.DialogInterface;
import android.content.Intent;

import com.minodex.ektab.activity.MainActivity;

	class OfflineDialogExitListener implements DialogInterface.OnClickListener {
		final Store_MainView owner;

		OfflineDialogExitListener(Store_MainView store_MainView) {
			owner =  store_MainView;    
		}
	    @Override
	    public void onClick(DialogInterface dialog,int which) {
	        // Finishes the store screen before starting MainActivity, so going back does not
	        // return here.
	        owner.finish();
	        // finish() only takes effect after this handler returns, so the activity still serves
	        // as the intent's context.
	        Intent i=new Intent(owner,MainActivity.class);
	    	owner.startActivity(i);
	    }
	    
	}
