package com.minodex.ektab.store;

import android.content.DialogInterface;
import android.content.Intent;

import com.minodex.ektab.activity.MainActivity;
import com.minodex.ektab.util.AppConfig;

	class ReturnToMainNeutralListener implements DialogInterface.OnClickListener {
		final StoreLoadTask owner;

		ReturnToMainNeutralListener(StoreLoadTask storeLoadTask) {
			owner =  storeLoadTask;
		}
	    @Override
	    public void onClick(DialogInterface dialog,int which) {
	    	// Stores the string Store_MainView in selectedBookId. The store screen is not
	    	// finished, unlike the exit listeners.
	    	AppConfig.selectedBookId = "Store_MainView";
	        Intent i=new Intent(owner.owner,MainActivity.class);
	        i.putExtra("getTagFromOtherFragment", true);
	        owner.owner.startActivity(i);
	    }
	    
	}
