/*
 * On click, starts SyncTask and saves the sync time only when the device is online. Offline, it
 * shows an alert and clears no data.
 */
package com.minodex.ektab.activity;

import android.view.View;

import com.minodex.ektab.R;
import com.minodex.ektab.book.NetworkStatus;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;

/**
 * 
 * Starts the sync when the sync button is clicked
 * 
 */

class SyncButtonListener implements View.OnClickListener {
	final MainActivity activity;

	SyncButtonListener(MainActivity activityObj) {
		activity = activityObj;
	}
	@Override
	public void onClick(View v) {
		NetworkStatus status=new NetworkStatus(activity.getActivityContext());
		if(status.isOnline()){
			// The shared selectedBookId is set to the main screen marker before the task starts.
			AppConfig.selectedBookId = "MainActivity";
			new SyncTask(activity).execute();
			AppConfig.saveSyncTime(activity.getActivityContext());
		} else{
			AelUtils.showAlert(activity.getActivityContext(), activity.getResources().getString(R.string.unabletoconnect));
		}
	}

}
