/*
 * Opens the store activity from the library when NetworkStatus reports a connection, and shows an
 * unable-to-connect alert otherwise.
 */
package com.minodex.ektab.activity;

import android.content.Intent;
import android.view.View;

import com.minodex.ektab.R;
import com.minodex.ektab.book.NetworkStatus;
import com.minodex.ektab.store.Store_MainView;
import com.minodex.ektab.util.AelUtils;

/**
 * 
 * Opens the store when the store button is clicked
 * 
 */

class StoreButtonListener implements View.OnClickListener {
	final MainActivity activity;

	StoreButtonListener(MainActivity activityObj) {
		activity = activityObj;
	}


	@Override
	public void onClick(View v) {
		AelUtils.logInfo("The Store Button is Clicked in My Library");

		NetworkStatus status=new NetworkStatus(activity);
		if(status.isOnline()){
			Intent storeIntent = new Intent(activity,Store_MainView.class);
			// REORDER_TO_FRONT brings an existing store activity forward in the task instead of
			// stacking a new instance.
			storeIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.startActivity(storeIntent);
		}else{
			AelUtils.showAlert(activity, activity.getResources().getString(R.string.unabletoconnect));
		}
	}
}
