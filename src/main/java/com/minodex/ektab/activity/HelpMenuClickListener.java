/*
 * Toggles the navigation drawer from the help screen's action bar button.
 */
package com.minodex.ektab.activity;

import android.view.View;

class HelpMenuClickListener implements View.OnClickListener {
	final HelpFragment helpFragment;
	HelpMenuClickListener(HelpFragment byHelpFragment) {helpFragment=byHelpFragment;}
	@Override
	public void onClick(View v) {
		// The host activity must be a MainActivity, or this cast fails.
		MainActivity activity = (MainActivity)helpFragment.getActivity();
 		if(activity.drawerLayout.isDrawerOpen(activity.menuList)){
 			activity.drawerLayout.closeDrawer(activity.menuList);
 		}else{
 			activity.drawerLayout.openDrawer(activity.menuList);
 		}
	}
}
