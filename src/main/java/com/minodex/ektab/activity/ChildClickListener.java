/*
 * Handles taps on child rows of the drawer's expandable menu, where the pair of group and child
 * positions picks the action. Every tap first updates the tick icons and saves the chosen child
 * under a "Main_Group_" key for its group. Group 2 rebuilds the shared static MainActivity.books
 * list from downloaded and/or filtered books. Most group 3 and 4 choices store the option and
 * re-sort. Group 5 switches the app language. The list-changing branches usually relaunch
 * MainActivity and then still refresh the current instance's adapter and empty view.
 */
package com.minodex.ektab.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.minodex.ektab.R;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;

/**
 * 
 * Detects which child of the drawer menu is clicked and performs
 * operations based on it
 * 
 */
class ChildClickListener implements ExpandableListView.OnChildClickListener {

	final MainActivity activity;

	ChildClickListener(MainActivity mainactivityObj) {
		activity = mainactivityObj;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		AelUtils.updateTickIcons(parent, groupPosition, childPosition);
		// Saved for every child, including positions that none of the branches below handle.
		AelUtils.saveIntPref(activity, "Main_Group_" + groupPosition, childPosition);

		// Runs before any branch, whichever group was tapped: the static selectedIndex returns to
		// 0 and group 2 is marked as selected in the adapter.
		MainActivity.selectedIndex = 0;
		activity.menuAdapter.setSelectedGroup(2);
		if (groupPosition == 2 && childPosition == 0) {
			// Pops back-stack entries immediately, one by one, until none remain, before this
			// activity is finished and a new one started.
			while (activity.getFragmentManager().getBackStackEntryCount() > 0) {
				activity.getFragmentManager().popBackStackImmediate();
			}

			// finish and startActivity do not end this method; the statements after them still run
			// on this instance and on the static books list.
			activity.finish();
			Intent intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);
			AelUtils.storeIntPref(
					activity.getActivityContext(), "Main_Group_2", 0);
			MainActivity.books.clear();
			// Downloaded books are loaded first, and loadFilteredBooks then receives that list;
			// its return value replaces MainActivity.books.
			boolean hasDownloadedBooks = activity.loadDownloadedBooks();

			MainActivity.books = activity.bookStore.loadFilteredBooks(activity,
					activity.prefs.getInt("UserId", 0), MainActivity.books);

			// Sorting and refreshing are skipped only when nothing was downloaded and the filtered
			// result is empty; for example, zero downloaded plus zero filtered books just notifies
			// the adapter.
			if (!hasDownloadedBooks && MainActivity.books.size() <= 0) {
				activity.bookAdapter.notifyDataSetChanged();
			} else {
				activity.sortBooks();
				activity.refreshList();
			}
			activity.updateEmptyView(MainActivity.books.size());

		} else if (groupPosition == 2 && childPosition == 1) {
			// This child stores its choice before clearing the stack, whereas child 0 stores it
			// after starting the new activity.
			AelUtils.storeIntPref(
					activity.getActivityContext(), "Main_Group_2", 1);

			while (activity.getFragmentManager().getBackStackEntryCount() > 0) {
				activity.getFragmentManager().popBackStackImmediate();
			}

			activity.finish();
			Intent intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);
			MainActivity.books.clear();

			// The boolean from loadDownloadedBooks decides only whether to sort; the adapter is
			// notified in both cases.
			boolean isRefresh = activity.loadDownloadedBooks();
			if (isRefresh) {
				activity.sortBooks();
				activity.bookAdapter.notifyDataSetChanged();
			} else {
				activity.bookAdapter.notifyDataSetChanged();
			}
			activity.updateEmptyView(MainActivity.books.size());
		} else if (groupPosition == 2 && childPosition == 2) {
			// A logged-in user gets a relaunched activity; otherwise selectDrawerItem(0) is called
			// on this instance, and the books are loaded here either way.
			if (activity.prefs.getBoolean("login", false)) {
				while (activity.getFragmentManager().getBackStackEntryCount() > 0) {
					activity.getFragmentManager().popBackStackImmediate();
				}

				activity.finish();
				Intent intent = new Intent(activity, MainActivity.class);
				activity.startActivity(intent);
			} else {
				activity.selectDrawerItem(0);
			}
			MainActivity.books.clear();
			MainActivity.books = activity.bookStore.loadFilteredBooks(activity,
					activity.prefs.getInt("UserId", 0), MainActivity.books);

			// storeIntPref for this choice runs only when the filtered load found at least one
			// book.
			if (MainActivity.books.size() > 0) {
				AelUtils.storeIntPref(
						activity.getActivityContext(), "Main_Group_2", 2);
				activity.sortBooks();
				activity.bookAdapter.notifyDataSetChanged();
			} else {
				activity.bookAdapter.notifyDataSetChanged();
			}

			activity.updateEmptyView(MainActivity.books.size());
		} else if (groupPosition == 3 && childPosition == 0) {
			AelUtils.storeIntPref(
					activity.getActivityContext(), "Main_Group_3", 0);
			activity.sortBooks();
		} else if (groupPosition == 3 && childPosition == 1) {
			AelUtils.storeIntPref(
					activity.getActivityContext(), "Main_Group_3", 1);
			activity.sortBooks();
		} else if (groupPosition == 3 && childPosition == 2) {
			AelUtils.storeIntPref(
					activity.getActivityContext(), "Main_Group_3", 2);
			activity.sortBooks();
		} else if (groupPosition == 3 && childPosition == 3) {
			// This child stores its choice but neither sorts nor refreshes the list.
			AelUtils.storeIntPref(
					activity.getActivityContext(), "Main_Group_3", 3);
			Log.i("tewstr download", "download");
		} else if (groupPosition == 4 && childPosition == 0) {
			AelUtils.storeIntPref(
					activity.getActivityContext(), "Main_Group_4", 0);
			activity.sortBooks();
			activity.bookAdapter.notifyDataSetChanged();
			activity.updateEmptyView(MainActivity.books.size());
		} else if (groupPosition == 4 && childPosition == 1) {
			AelUtils.storeIntPref(
					activity.getActivityContext(), "Main_Group_4", 1);
			activity.sortBooks();
			activity.bookAdapter.notifyDataSetChanged();
			activity.updateEmptyView(MainActivity.books.size());
		} else if (groupPosition == 4 && childPosition == 2) {
			AelUtils.storeIntPref(
					activity.getActivityContext(), "Main_Group_4", 2);
			activity.sortBooks();
			activity.bookAdapter.notifyDataSetChanged();
			activity.updateEmptyView(MainActivity.books.size());
		} else if (groupPosition == 5 && childPosition == 0) {
			// Language changes are refused with a short toast while AppConfig.booksToDownload
			// holds any entry. With zero pending books, the language goes into preferences and
			// AppConfig, restartStore is set, and MainActivity is relaunched.
			if (AppConfig.booksToDownload.size() == 0) {
				AelUtils.logInfo("The On Child Click Works as per Situation");
				activity.prefsEditor.putString("lang", "ar").commit();
				AppConfig.language = "ar";
				AppConfig.restartStore = true;

				AelUtils.storeIntPref(
						activity.getActivityContext(),
						"Main_Group_5", 0);
	
				Log.i("start", "start");
				Intent intent = new Intent(activity, MainActivity.class);
				activity.startActivity(intent);
				// Here the new activity is started before finishing, the reverse of the group 2
				// branches.
				activity.finish();
			} else {
				Toast.makeText(
						activity,
						activity.getResources()
								.getString(R.string.downloadWait),
						Toast.LENGTH_SHORT).show();
			}

		} else if (groupPosition == 5 && childPosition == 1) {
			if (AppConfig.booksToDownload.size() == 0) {
				activity.prefsEditor.putString("lang", "en").commit();
				AppConfig.language = "en";
				AppConfig.restartStore = true;
				AelUtils.storeIntPref(
						activity.getActivityContext(),
						"Main_Group_5", 1);
				Intent intent = new Intent(activity, MainActivity.class);
				activity.startActivity(intent);
				activity.finish();
			} else {
				Toast.makeText(
						activity,
						activity.getResources()
								.getString(R.string.downloadWait),
						Toast.LENGTH_SHORT).show();
			}

		}

		// Returning false tells ExpandableListView that the click was not consumed.
		return false;
	}
}
