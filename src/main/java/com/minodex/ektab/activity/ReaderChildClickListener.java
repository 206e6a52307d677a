/*
 * Applies a reader setting picked in EpubReaderActivity's expandable settings list, using the
 * group index to choose the setting and the child index as its value. Groups 4 to 7 mean the same
 * in every case. The meaning of groups 8 to 10 depends on the screen size and on whether the saved
 * bookType is cloud. Sharing progress returns true and skips the list refresh, and every other
 * click refreshes the list and returns false.
 */
package com.minodex.ektab.activity;

import android.view.View;
import android.widget.ExpandableListView;

import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;

class ReaderChildClickListener implements ExpandableListView.OnChildClickListener {
	
	EpubReaderActivity activity;
	 
	ReaderChildClickListener(EpubReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Header and footer are hidden on every child click, before any group is checked.
		activity.setVisibleHeaderFooter(View.INVISIBLE);
		if (groupPosition == 4)
			activity.changeFontStyle(childPosition);

		if (groupPosition == 5)
			activity.changeTextAlignment(childPosition);

		if (groupPosition == 6)
			activity.changeTheme(childPosition);

		if (groupPosition == 7)
			AelUtils.setIntPref(activity.getThis(), "TRANSITION", childPosition);

		// Groups from 8 on: large cloud has 8 style, 9 sync, 10 share; large other has 8 style, 9
		// share; small cloud has 8 sync, 9 share; small other has 8 share.
		if (AppConfig.isLargeScreen(activity.getThis())) {

			if (AelUtils.getSavedString(activity.getThis(), "bookType", "cloud").equals("cloud")) {
				
				// The saved READER_STYLE (0 when unset) is compared first, so picking the current
				// style skips reloading the background and the render WebView.
				if (groupPosition == 8 && AelUtils.getSavedInt(activity.getThis(), "READER_STYLE", 0) != childPosition) {
					AelUtils.setIntPref(activity.getThis(), "READER_STYLE", childPosition);
					activity.setCurrentBackgroundImage();
					activity.initializeRenderWebView();
				}
				
				if (groupPosition == 9)
					AelUtils.setIntPref(activity.getThis(), "SYNC_ANNOTATION", childPosition);

				if (groupPosition == 10) {
					activity.shareReadingProgress(childPosition);
					// Returning true marks the click as consumed and skips the adapter refresh
					// below.
					return true;
				}
			} else {
				
				if (groupPosition == 8 && AelUtils.getSavedInt(activity.getThis(), "READER_STYLE", 0) != childPosition) {
					AelUtils.setIntPref(activity.getThis(), "READER_STYLE", childPosition);
					activity.setCurrentBackgroundImage();
					activity.initializeRenderWebView();
				}
				

				if (groupPosition == 9) {
					activity.shareReadingProgress(childPosition);
					return true;
				}
			}

		}
		else {
			if (AelUtils.getSavedString(activity.getThis(), "bookType", "cloud").equals("cloud")) {
				if (groupPosition == 8)
					AelUtils.setIntPref(activity.getThis(), "SYNC_ANNOTATION", childPosition);

				if (groupPosition == 9) {
					activity.shareReadingProgress(childPosition);
					return true;
				}
			} else {
				if (groupPosition == 8) {
					activity.shareReadingProgress(childPosition);
					return true;
				}
			}
		}

		activity.expandAdapter.notifyDataSetChanged();
		
		return false;
	}
}
