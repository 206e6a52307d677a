package com.minodex.ektab.sideload;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ExpandableListView;

import com.minodex.ektab.R;
import com.minodex.ektab.book.NetworkStatus;
import com.minodex.ektab.download.TwitterLoginTask;
import com.minodex.ektab.facebook.FacebookPostDialog;
import com.minodex.ektab.util.AelUtils;

import net.londatiga.android.TwitterPost;

/**
 * Handles the share entries in the slide menu. In the share group (group 2), child 0 posts to
 * Facebook and the other child goes to Twitter; children of other groups are left alone.
 */
class ShareMenuClickListener implements ExpandableListView.OnChildClickListener {
	final MuPDFActivity activity;

	ShareMenuClickListener(MuPDFActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		if (groupPosition == 2 && childPosition == 0) {
			// Close the slide menu and clear the TOC flag before any dialog appears, whether
			// online or not.
			activity.slideHolder.toggle();
			activity.tocShown = false;
			float percentage;
			if (new NetworkStatus(activity).isOnline()) {
				// For example, page 25 of a 100-page book gives 25 / 100 * 100 = 25, and the last
				// page gives 100. Only this branch rounds here.
				percentage = Math.round((float)activity.currentPage / activity.core
						.countPages() * 100);
				String msg = "I just finished reading " + percentage + "% of "
						+ AelUtils.getSavedString(activity.getActivity(), "booktitle", "").replace(".epub", "").replace(".pdf","")
						+ " with Bookleaf Reader for Android http://www.bookleaf.example/";
				new FacebookPostDialog(activity, Float.toString(Math.round(percentage)),
						activity.fileName);
			} else {
				new AlertDialog.Builder(activity).setMessage(R.string.unabletoconnect)
						.setNeutralButton("ok", null).show();
			}

		} else if (groupPosition == 2) {
			activity.slideHolder.toggle();
			activity.tocShown = false;
			float percentage;
			if (new NetworkStatus(activity).isOnline()) {
				percentage = (float)activity.currentPage / activity.core
						.countPages() * 100;
				String msg = "I just finished reading " + percentage + "% of "
						+ AelUtils.getSavedString(activity.getActivity(), "booktitle", "").replace(".epub", "").replace(".pdf","")
						+ " with Bookleaf Reader for Android http://www.bookleaf.example/";

				// if previously twitter was logged in, then no need to again
				// log in, just post a message
				SharedPreferences twitterLogin = activity.getSharedPreferences(
						"MyPref", Context.MODE_PRIVATE);
				if (twitterLogin.getBoolean("isTwitterLogedIn", false)) {
					activity.sharePost = new TwitterPost(activity, Float.toString(Math.round(percentage)));
				} else {
					TwitterLoginTask loginTask = new TwitterLoginTask(activity,
							"oauth://t4jmudpdf");

					// The thread pool executor lets the login run alongside other AsyncTasks
					// instead of waiting behind them on the serial executor.
					loginTask.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
				}
			} else {
				new AlertDialog.Builder(activity).setMessage(R.string.unabletoconnect)
						.setNeutralButton("ok", null).show();
			}
		}
		// Returning false reports the click as not handled.
		return false;
	}
}
