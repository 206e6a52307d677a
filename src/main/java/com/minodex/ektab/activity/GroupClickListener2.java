package com.minodex.ektab.activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.minodex.ektab.R;
import com.minodex.ektab.book.NetworkStatus;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;

/**
 * Handles clicks on the groups of the drawer menu
 * 
 * 
 */
class GroupClickListener2 implements ExpandableListView.OnGroupClickListener {

	final MainActivity activity;

	GroupClickListener2(MainActivity activityObj) {
		activity = activityObj;
	}
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		boolean retVal = false;
		MainActivity.selectedIndex = -1;
		SharedPreferences prefs = AelUtils.getPrefs(activity);
		SharedPreferences.Editor e = prefs.edit();
		activity.menuList.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
		activity.menuAdapter.setSelectedGroup(groupPosition);
		activity.menuAdapter.notifyDataSetChanged();
		
		if (groupPosition == 0) {
			if (prefs.getBoolean("login", false)) {
				activity.menuAdapter.childTitles[0][0] = prefs.getString("Username", "");
			}else if (!prefs.getBoolean("login", false)) {
				AppConfig.selectedBookId = "MainActivity";
				activity.selectDrawerItem(groupPosition);
				retVal = true;
			}
		} else if (groupPosition == 1) {
			activity.selectDrawerItem(groupPosition);
			retVal = true;
		} else if (groupPosition == 2) {
			MainActivity.selectedIndex = 0;
		} else if (groupPosition == 3) {
			MainActivity.selectedIndex = 0;
		} else if (groupPosition == 4) {
			MainActivity.selectedIndex = 0;
		} else if (groupPosition == 5) {
			MainActivity.selectedIndex = 0;
		} else if (groupPosition == 6) {
			activity.selectDrawerItem(groupPosition);
			retVal = true;
		}else if(groupPosition == 7){
			NetworkStatus status=new NetworkStatus(activity);
			if(status.isOnline()){
				activity.sendFeedback();	
			} else{
				AelUtils.showAlert(activity, activity.getResources().getString(R.string.unabletoconnect));
			}
			retVal = true;
		} else if (groupPosition == 8) {
			activity.selectDrawerItem(groupPosition);
			retVal = true;
		} else if (groupPosition == 9) {
			new AlertDialog.Builder(activity)
			.setTitle(activity.getResources().getString(R.string.lektz))
			.setMessage(
		activity.getResources().getString(R.string.deletelogoutLektz))
			.setNeutralButton(R.string.deletelogout,
					new LogoutConfirmListener(this, e))
			.setNegativeButton(
					activity.getResources().getString(R.string.no),
					null).show();

			retVal = true;
		} else {
			LinearLayout layout = (LinearLayout) v;
			layout.setBackgroundColor(activity.getResources().getColor(android.R.color.black));
		}
		return retVal;
	}
}
