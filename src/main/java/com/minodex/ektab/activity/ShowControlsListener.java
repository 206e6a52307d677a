package com.minodex.ektab.activity;

import android.view.View;

import com.minodex.ektab.util.AppConfig;

class ShowControlsListener implements View.OnClickListener {
	
	FixedLayoutActivity activity;
	 
	ShowControlsListener(FixedLayoutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.menuTriggerView.setVisibility(View.INVISIBLE);
		activity.pageNumberView.setVisibility(View.VISIBLE);
		activity.thumbnailContainer.setVisibility(View.VISIBLE);
		activity.headerLayout.setVisibility(View.VISIBLE);
		
		// The read-aloud button comes back only when AppConfig.hasMediaOverlay is set. Otherwise it
		// stays hidden while the other controls appear.
		if(AppConfig.hasMediaOverlay){
			activity.readAloudView.setVisibility(View.VISIBLE);
		}else{
			activity.readAloudView.setVisibility(View.INVISIBLE);
		}
	}
}
