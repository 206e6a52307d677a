/*
 * Opens MainActivity from the store screen with getTagFromOtherFragment set to true; the store
 * screen is not finished, so it stays on the back stack.
 */
package com.minodex.ektab.store;

import android.content.Intent;
import android.view.View;

import com.minodex.ektab.activity.MainActivity;

	class OpenMainListener implements View.OnClickListener {
		final Store_MainView owner;

		OpenMainListener(Store_MainView store_MainView) {
			owner =  store_MainView;
		}
	    @Override
	    public void onClick(View v) {
	    	 Intent i=new Intent(owner,MainActivity.class);
	    	 i.putExtra("getTagFromOtherFragment", true);
	    	owner.startActivity(i);    	
	    }
	}
