/*
 * Click handler for the about screen's menu button. It closes MainActivity's navigation drawer
 * when it is open and opens it when it is closed.
 */
package com.minodex.ektab.activity;

import android.view.View;

/**
 * Toggles the drawer from the about screen
 * 
 */

class AboutDrawerListener implements View.OnClickListener {

	final AboutFragment fragment;

	AboutDrawerListener(AboutFragment fragmentObj) {
		fragment = fragmentObj;
	}
	@Override
	public void onClick(View v) {
		// The host activity is cast, so the fragment must be attached to a MainActivity when the
		// button is clicked.
		MainActivity mainActivity = (MainActivity) fragment.getActivity();
		if (mainActivity.drawerLayout.isDrawerOpen(mainActivity.menuList)) {
			mainActivity.drawerLayout.closeDrawer(mainActivity.menuList);
		} else {
			mainActivity.drawerLayout.openDrawer(mainActivity.menuList);
		}
	}
}
