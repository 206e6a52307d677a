/*
 * Starts a TwitterLoginTask with the fragment's activity and a fixed string when the Twitter
 * button is tapped.
 */
package com.minodex.ektab.activity;

import android.os.AsyncTask;
import android.view.View;

import com.minodex.ektab.download.TwitterLoginTask;

class TwitterLoginClickListener implements View.OnClickListener {
	final LoginFragment fragment;
	TwitterLoginClickListener(LoginFragment byLoginFragment) {fragment=byLoginFragment;}
	@Override
	public void onClick(View v) {
		// Runs on the thread pool executor so it does not queue behind serial AsyncTasks.
		new TwitterLoginTask(fragment.activity,"oauth://t4jSample").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
