/*
 * Runs when a book is queued for download from a library row. onPreExecute shows a loading dialog,
 * the background step returns nothing, and onPostExecute on the UI thread does the work. That step
 * adds the book to the static download state in AppConfig and marks the row as downloading. It
 * also swaps MainActivity's book-count and sync views for download progress and starts
 * MainActivity.startBookLoad when no download batch is running. The context must be a
 * MainActivity, because onPostExecute casts it.
 */
package com.minodex.ektab.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minodex.ektab.R;
import com.minodex.ektab.activity.MainActivity;
import com.minodex.ektab.highlight.BookDetails;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;

class SyncBookTask extends AsyncTask<Void, Void, Void> {
	ProgressDialog progressDialog;
	Context context;
	BookDetails book;
	TextView statusText;
	Button downloadButton;
	/**
	 * Passed on to startBookLoad so the loader can report back to the adapter that owns the row.
	 */
	final LibraryAdapter callback;

	public SyncBookTask(LibraryAdapter callback, Context context,
			BookDetails book, TextView statusText, Button downloadButton) {
		this.callback = callback;
		this.book = book;
		this.context = context;
		this.statusText = statusText;
		this.downloadButton = downloadButton;
		// Built in the constructor so it exists before onPreExecute shows it; it uses the given
		// context, which must be able to host a dialog.
		progressDialog = new ProgressDialog(this.context);
		progressDialog.setMessage(this.context.getResources().getString(
				R.string.loading));
	}

	@Override
	protected Void doInBackground(Void... params) {
		String usermac = AelUtils.getMacAddress2(context);
		String devicemodel = Build.MANUFACTURER + Build.MODEL;
		SharedPreferences pr = AelUtils.getPrefs(context);
		return null;
	}

	@Override
	protected void onPreExecute() {
		progressDialog.show();
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		try {
			Log.i("XXX", "Sync Book ID : " + book.getId());
			// The contains() check keeps a book from being counted twice (as judged by
			// BookDetails.equals), so booksToDownload.size() is the total shown in the progress text.
			if (!AppConfig.booksToDownload.contains(book)) {
				AppConfig.booksToDownload.add(book);
			}
			// Counts every run of this step, even when contains() found the book already listed,
			// so it can become larger than booksToDownload.size().
			AppConfig.queuedDownloadCount = AppConfig.queuedDownloadCount + 1;
			// Updates the row's own text and button right away, before the queued download starts.
			statusText.setText(context.getResources().getString(
					R.string.downloading));
			downloadButton.setBackgroundResource(R.drawable.downloading_icon);

			((MainActivity) context).getBooksCount().setVisibility(View.INVISIBLE);
			((MainActivity) context).getInfoIcon().setVisibility(View.INVISIBLE);
			((MainActivity) context).getSyncInfo().setVisibility(View.INVISIBLE);
			((MainActivity) context).getDownloadProgress().setVisibility(
					View.VISIBLE);
			((MainActivity) context).getDownloadCount().setVisibility(
					View.VISIBLE);
			((MainActivity) context).getDownloadPercent().setVisibility(
					View.VISIBLE);

			((MainActivity) context).getDownloadCount()
					.setText(
							(new StringBuilder(String.valueOf(context
									.getResources().getString(
											R.string.downloading)))).append(
									" ").append(AppConfig.downloadNumber).append(" ")
									.append(
											context.getResources().getString(
													R.string.of)).append(" ")
									.append(AppConfig.booksToDownload.size()).append(
											" ").append(
											context.getResources().getString(
													R.string.books))
									.toString());


			// Only the first task that finds both flags false starts the book load and bumps
			// downloadNumber (for example 0 to 1). Both flags are left true, so later tasks only refresh
			// the labels.
			if (!AppConfig.downloadBatchRunning) {
				// Writing !flag here is the same as setting true, because the enclosing test has
				// just found it false.
				AppConfig.downloadBatchRunning = !AppConfig.downloadBatchRunning;
				if (!AppConfig.downloadTaskRunning) {
					AppConfig.downloadNumber = AppConfig.downloadNumber + 1;
					AppConfig.downloadTaskRunning = !AppConfig.downloadTaskRunning;
					((MainActivity) context).startBookLoad(context, callback);
				}
			}
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		} catch (Exception ex) {
			// Catches any failure in this step, including a ClassCastException when the context is
			// not a MainActivity. It only prints the stack trace, so the dismiss call above is
			// skipped.
			ex.printStackTrace();
		}
	}

}
