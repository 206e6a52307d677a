/*
 * Click handler for the store screen's back control: it finishes the screen when fromScreen is
 * set, otherwise it sets the static isRestarting flag and brings MainActivity forward.
 */
package com.minodex.ektab.store;

import android.content.Intent;
import android.view.View;

import com.minodex.ektab.activity.MainActivity;

	class BackOrFinishListener implements View.OnClickListener {
		final Store_MainView owner;

		BackOrFinishListener(Store_MainView store_MainView) {
			owner =  store_MainView;
		}
		
		@Override
		public void onClick(View v) {		
			
		    if(owner.fromScreen!=null){    	
		    	owner.finish();
		    }else{
		    	Store_MainView.isRestarting=true;
		    	Intent intent = new Intent(owner,MainActivity.class);
				// REORDER_TO_FRONT moves an existing MainActivity instance to the front instead of
				// stacking a new copy, and "from" is set to "store".
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("from", "store");
				owner.startActivity(intent);	
		    
		}
			
	}	
}
