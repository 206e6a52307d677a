/*
 * Switches between the menu layout and the thumbnail strip. An invisible menu is shown and the
 * thumbnails hidden; otherwise the menu is hidden and the thumbnails shown.
 */
package com.minodex.ektab.activity;

import android.view.View;

class ToggleOverlayClickListener implements View.OnClickListener {
	FixedLayoutActivity activity;
	 
	ToggleOverlayClickListener(FixedLayoutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only INVISIBLE counts as hidden here, so a GONE menu takes the else branch: it becomes
		// INVISIBLE and the thumbnails are shown.
		if (activity.menuLayout.getVisibility() == View.INVISIBLE) {
			activity.menuLayout.setVisibility(View.VISIBLE);
			activity.menuLayout.setVisibility(View.VISIBLE);
			activity.thumbnailContainer.setVisibility(View.INVISIBLE);
		} else {
			activity.menuLayout.setVisibility(View.INVISIBLE);
			activity.thumbnailContainer.setVisibility(View.VISIBLE);
		}

	}

}
