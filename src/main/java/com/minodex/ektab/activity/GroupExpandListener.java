/*
 * Keeps at most one drawer menu group expanded by collapsing the previously expanded group
 * whenever a different one expands.
 */
package com.minodex.ektab.activity;

import android.widget.ExpandableListView;

/**
 * 
 * Collapses the previously expanded group when another group is expanded
 * 
 */

class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
	int selectedGroup;
	final MainActivity activity;
	
	GroupExpandListener(MainActivity activityObj) {
		// -1 stands for no group expanded yet, so the first expansion passes -1 to collapseGroup.
		selectedGroup = -1;
		activity = activityObj;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		if (groupPosition != selectedGroup) {
			activity.menuList.collapseGroup(selectedGroup);
		}
		selectedGroup = groupPosition;
	}
}
