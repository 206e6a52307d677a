/*
 * Logs the user out in three stages. onPreExecute shows a progress dialog. doInBackground stops
 * book loading and resets download state and saved credentials. onPostExecute ends social sessions
 * and calls MainActivity.logout. When the activity's initialized flag is set, the background stage
 * also deletes the book folders, every listed book's notes, bookmarks and download records, and
 * the user's info row. The activity's progressDialog field is assigned here and is not dismissed
 * anywhere in this task.
 */
package com.minodex.ektab.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.minodex.ektab.R;
import com.minodex.ektab.database.BookDao;
import com.minodex.ektab.highlight.BookDetails;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;
import com.minodex.ektab.util.BookStatusChecker;

import java.io.File;

/**
 * 
 * Clears the user's data and logs the user out
 * 
 */

class LogoutTask extends AsyncTask<Void, Void, Void> {
	final MainActivity activity;

	LogoutTask(MainActivity activityObj) {
		activity = activityObj;
	}

	protected Void clearLoginData(Void... data) {

		activity.cancelBookLoad();

		if (activity.initialized) {

			AelUtils.deleteRecursively(new File(AelUtils.getBookFolder(activity)
					+ AppConfig.filesFolderRelative));
			AelUtils.deleteRecursively(new File(AelUtils.getBookFolder(activity)
					+ AppConfig.filesFolderName));
			AelUtils.deleteRecursively(new File(AelUtils.getBookFolder(activity)
					+ AppConfig.thumbnailFolderName));

			BookDao dao = new BookDao();

			// Records are deleted per book in MainActivity.books, so only books still in that list
			// lose their notes, bookmarks and download rows.
			for (int i = 0; i < MainActivity.books.size(); i++) {
				BookDetails book = MainActivity.books.get(i);
				dao.deleteNotesAndBookmarks(activity, book.getId());
				dao.deleteDownloadedBook(activity, book.getId(),
						book.getAuthor());
			}

			// UserId falls back to 0 when none was saved, and deleteUserInfo is then called with
			// 0.
			int id = activity.prefs.getInt("UserId", 0);
			dao.deleteUserInfo(activity, id);

			BookStatusChecker check = new BookStatusChecker();
			check.checkStatus(activity);

		}

		// These resets run whether or not the initialized flag is set, leaving no queued or
		// running downloads recorded.
		AppConfig.booksToDownload.clear();
		AppConfig.downloadBatchRunning = false;
		AppConfig.downloadTaskRunning = false;
		AppConfig.downloadNumber = 0;
		AelUtils.storeIntPref(activity.getActivityContext(), "Epub_Group_5", 0);
		AelUtils.storeIntPref(activity.getActivityContext(), "Epub_Group_6", 0);
		AelUtils.storeIntPref(activity.getActivityContext(), "Epub_Group_7", 0);
		AelUtils.storeIntPref(activity.getActivityContext(), "Epub_Group_8", 0);

		AelUtils.setStringPref(activity.getActivityContext(), "uname", "");
		AelUtils.setStringPref(activity.getActivityContext(), "pass", "");

		return null;
	}

	protected void onLogoutFinished(Void results) {
		super.onPostExecute(results);

		Log.i("fff","facebook"+AelUtils.getSavedString(activity.getActivityContext(), "loginwith", ""));
		Log.i("fff","twitter"+AppConfig.socialLoggedIn);
		// A non-empty "loginwith" value, which LoginTask saves as the social login type, makes the
		// result handler process logoutCallback.
		if (AelUtils.getSavedString(activity.getActivityContext(), "loginwith", "").length() > 0) {
			System.out.println("entered++++");
			activity.resultHandler.process(activity.logoutCallback);
		}


		activity.settings = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE); 
		// Twitter tokens held in the separate "MyPref" file are removed only when its logged-in
		// flag is true.
		if(activity.settings.getBoolean("isTwitterLogedIn", false)) {
			SharedPreferences.Editor edit = activity.settings.edit();
			edit.remove("oauth_token");
			edit.remove("oauth_token_secret");
			edit.remove("isTwitterLogedIn");
			edit.commit();
		}

		if(!activity.loadCancelled)
			activity.logout();

	}

	@Override
	protected Void doInBackground(Void... data) {
		return clearLoginData(data);
	}

	@Override
	protected void onPostExecute(Void result) {
		onLogoutFinished(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// The message resource depends on whether loadTask is still running.
		if (activity.loadTask != null && activity.loadTask.getStatus() == Status.RUNNING){
			activity.progressDialog = ProgressDialog.show(activity, "",
					activity.getResources()
					.getString(R.string.logoutCancelLektz));
			activity.progressDialog.show();
		}else{
			activity.progressDialog = ProgressDialog.show(activity, "",
					activity.getResources()
					.getString(R.string.logout));
			activity.progressDialog.show();
		}

	}

}
