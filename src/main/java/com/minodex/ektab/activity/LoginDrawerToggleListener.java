/*
 * Opens the main activity's drawer menu from the login fragment when it is closed, and closes it
 * when it is open. Nothing happens while the fragment has no activity.
 */
package com.minodex.ektab.activity;

import android.view.View;

class LoginDrawerToggleListener implements View.OnClickListener {
	final LoginFragment fragment;
	LoginDrawerToggleListener(LoginFragment byLoginFragment) {fragment=byLoginFragment;}
	@Override
	public void onClick(View v) { 
		MainActivity activity = (MainActivity)fragment.getActivity(); 
		if(activity!=null)
		{ 
			if(activity.drawerLayout.isDrawerOpen(activity.menuList)){
				activity.drawerLayout.closeDrawer(activity.menuList);
			}else{
				activity.drawerLayout.openDrawer(activity.menuList);
			}
		} 
	}
}
