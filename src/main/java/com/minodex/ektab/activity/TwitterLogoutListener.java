package com.minodex.ektab.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.minodex.ektab.download.TwitterLoginTask;

/**
 * Clears the stored Twitter session and starts a new Twitter login.
 */
class TwitterLogoutListener implements DialogInterface.OnClickListener {

	final EpubReaderActivity epubReaderActivityRef;

	TwitterLogoutListener(EpubReaderActivity epubReaderActivity) {

		epubReaderActivityRef = epubReaderActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		SharedPreferences.Editor e = epubReaderActivityRef.mSharedPreferences.edit();
		e.remove("oauth_token");
		e.remove("oauth_token_secret");
		e.remove("isTwitterLogedIn");
		// commit writes synchronously, so the keys are gone before the login task starts.
		e.commit();

		// The thread pool executor lets this task run without queuing behind AsyncTasks on the
		// default serial executor.
		new TwitterLoginTask(epubReaderActivityRef,
				"oauth://t4jepub").executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

	}

}
