/*
 * Dialog button handler that leaves the store. It cancels a newly made DownloadBookTask, sets the
 * shared offline flag and finishes Store_MainView.
 */
package com.minodex.ektab.store;

import android.content.DialogInterface;

import com.minodex.ektab.download.DownloadBookTask;
import com.minodex.ektab.util.AppConfig;

	/**
	 * On confirm, sets AppConfig.offlineMode and closes the store screen.
	 */
	class ExitStoreListener implements DialogInterface.OnClickListener {
		final Store_MainView owner;

		ExitStoreListener(Store_MainView store_MainView) {
			owner =  store_MainView;
		}
	    @Override
	    public void onClick(DialogInterface dialog,int which) {
	    	 new DownloadBookTask(owner.getApplicationContext()).cancel(true);
	    	 // Set before finish(), so the flag is already in place as the store closes.
	    	 AppConfig.offlineMode=true;
	    	 owner.finish();
	    }
	    
	}
