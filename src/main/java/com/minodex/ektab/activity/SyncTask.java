/*
 * Resynchronizes the library. The background stage empties the userinfo table and deletes the
 * relative files folder and the thumbnail folder. The main-thread stage dismisses the progress
 * dialog that onPreExecute assigned to the activity, clears the book list and detaches its
 * adapter. It then reloads downloaded books and starts BookListTask to fetch the list again.
 */
package com.minodex.ektab.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.minodex.ektab.R;
import com.minodex.ektab.database.BookDao;
import com.minodex.ektab.download.BookListTask;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;

import java.io.File;

/**
 * 
 * Clears the local user data and reloads the book list
 * 
 */
class SyncTask extends AsyncTask<Void, Void, Void> {
	final MainActivity activity;
	SyncTask(MainActivity activityObj) {
		activity = activityObj;
	}

	protected Void syncUserData(Void... data) {

		new BookDao().clearTable(activity, "userinfo");

		AelUtils.deleteRecursively(new File(AelUtils.getBookFolder(activity)
				+ AppConfig.filesFolderRelative));

		AelUtils.deleteRecursively(new File(AelUtils.getBookFolder(activity)
				+ AppConfig.thumbnailFolderName));

		return null;
	}

	protected void onSyncFinished(Void results) {
		super.onPostExecute(results);

		// The dismissal is skipped when the dialog is no longer showing.
		if (activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}

		MainActivity.books.clear();
		activity.bookList.setAdapter(null);
		activity.loadDownloadedBooks();
		// BookListTask receives the same static MainActivity.books list that was just cleared and
		// refilled with downloaded books.
		new BookListTask(activity, MainActivity.books).execute();
	}

	@Override
	protected Void doInBackground(Void... data) {
		return syncUserData(data);
	}

	@Override
	protected void onPostExecute(Void result) {
		onSyncFinished(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		activity.progressDialog = ProgressDialog.show(activity, "",
				activity.getResources().getString(R.string.sync));
	}

}
