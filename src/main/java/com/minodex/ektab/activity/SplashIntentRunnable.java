/*
 * Routes the splash screen by its launching intent. With no data it opens Store_MainView and
 * finishes. With a data URI whose scheme is not "lektz", it prepares the database and preferences,
 * then hands an epub or pdf path to SideloadBookTask, which opens the book. A "lektz" URI does
 * nothing here.
 */
package com.minodex.ektab.activity;

import android.content.Intent;
import android.net.Uri;

import com.minodex.ektab.database.BookDao;
import com.minodex.ektab.database.DatabaseHelper;
import com.minodex.ektab.store.Store_MainView;
import com.minodex.ektab.util.AelUtils;

import java.io.File;

/**
 * Runnable implementation for splash screen thread.
 */
class SplashIntentRunnable implements Runnable {

	final SplashActivity splashActivityRef;

	SplashIntentRunnable(SplashActivity splashActivity) {

		splashActivityRef = splashActivity;
	}

	@Override
	public void run() {
		Uri path;
		if (splashActivityRef.getIntent().getData() != null) {
			path = splashActivityRef.getIntent().getData();
			String fileName;

			AelUtils.logInfo("path : " + path.getPath());

			// Check the schema of the path.
			if (!"lektz".equalsIgnoreCase(path.getScheme())) {
				// The path is kept in a static field of SplashActivity; for a file named
				// "Notes.pdf" the extension below is "pdf".
				SplashActivity.filePath = splashActivityRef.getIntent().getData().getPath();
				splashActivityRef.getIntent().getType();

				File file = new File(SplashActivity.filePath);

				fileName = file.getName();
				String extension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());

				AelUtils.logInfo(file.getAbsolutePath());

				// dbHelper is created here because SideloadBookTask opens its writable database
				// from this field.
				splashActivityRef.dbHelper = new DatabaseHelper(splashActivityRef);

				splashActivityRef.dbHelper.getWritableDatabase();

				new BookDao().getSideloadedFileNames(splashActivityRef);
				// Requires preferences already set on the activity; the task's onPreExecute sets
				// it again later.
				splashActivityRef.editor = splashActivityRef.preferences.edit();
				splashActivityRef.editor.putBoolean("load_flag", false).commit();

				// Epub and pdf are opened by SideloadBookTask once imported. Other extensions launch
				// nothing.
				if (extension.equalsIgnoreCase("epub")) {
					splashActivityRef.storeBookInfo(SplashActivity.filePath, fileName, "epub");
					new SideloadBookTask(splashActivityRef, SplashActivity.filePath)
					.execute(new String[0]);
				} else if (extension.equalsIgnoreCase("pdf")) {
					splashActivityRef.storeBookInfo(SplashActivity.filePath, fileName, "pdf");
					new SideloadBookTask(splashActivityRef, SplashActivity.filePath)
					.execute(new String[0]);
				}
			}
		} else {

			Intent i = new Intent(splashActivityRef, Store_MainView.class);
			splashActivityRef.startActivity(i);
			splashActivityRef.finish();

		}
	}

}
