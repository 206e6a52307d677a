/*
 * Click handler for main-screen buttons. It closes MainActivity's navigation drawer holding the
 * menu list when it is open and opens it when it is closed.
 */
package com.minodex.ektab.activity;

import android.view.View;

/**
 * 
 * This is used to toggle the drawer on click
 * 
 */

class DrawerToggleListener implements View.OnClickListener {

	final MainActivity activity;

	DrawerToggleListener(MainActivity activityObj) {
		activity = activityObj;
	}
	@Override
	public void onClick(View v) {
		if (activity.drawerLayout.isDrawerOpen(activity.menuList)) {
			activity.drawerLayout.closeDrawer(activity.menuList);
		} else {
			activity.drawerLayout.openDrawer(activity.menuList);
		}
	}
}
