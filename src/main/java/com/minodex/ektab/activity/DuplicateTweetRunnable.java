/*
 * Runs on the UI thread after a tweet post fails. It cancels the task, closes the task's progress
 * dialog and shows a long toast through the task's context.
 */
package com.minodex.ektab.activity;

import android.widget.Toast;

class DuplicateTweetRunnable implements Runnable {

	final TweetPostTask runnableTweetPost;

	DuplicateTweetRunnable(TweetPostTask tweetPostTask) {

		runnableTweetPost = tweetPostTask;
	}

	@Override
	public void run() {
		runnableTweetPost.cancel(true);
		// progressDialog is created only in the task's onPreExecute, so this must run after the
		// task has started.
		runnableTweetPost.progressDialog.dismiss();
		Toast.makeText(
				runnableTweetPost.context,
				"Tweet a Different content,the content is already tweeted",
				Toast.LENGTH_LONG).show();
	}
}
