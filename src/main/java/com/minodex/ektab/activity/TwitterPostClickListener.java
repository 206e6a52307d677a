/*
 * Confirm button for a tweet. Text under 140 characters is posted at once when online and logged
 * in, or starts a Twitter login when online and not logged in. When offline, a connection alert is
 * shown instead. Longer text only gets a toast. The confirm dialog is dismissed on every path.
 */
package com.minodex.ektab.activity;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.minodex.ektab.R;
import com.minodex.ektab.book.NetworkStatus;
import com.minodex.ektab.download.TwitterLoginTask;

class TwitterPostClickListener implements View.OnClickListener {

	final EpubReaderActivity epubReaderActivityRef;
	private final String textTweet;
	private final AlertDialog tweetConfirmDialog;

	TwitterPostClickListener(EpubReaderActivity epubReaderActivity,
			String twtTxt, AlertDialog twtConfDialog) {
		super();
		epubReaderActivityRef = epubReaderActivity;
		textTweet = twtTxt;
		tweetConfirmDialog = twtConfDialog;
	}

	@Override
	public void onClick(View v) {
		try {
			Log.i("content length", "length==>" + textTweet.length());
			// The limit is strict: 139 characters pass and 140 are rejected.
			if (textTweet.length() < 140) {

				if (new NetworkStatus(epubReaderActivityRef).isOnline()) {
					// If user already logged in, then post tweet
					// Else do login first

					if (epubReaderActivityRef.mSharedPreferences.getBoolean(
							"isTwitterLogedIn", false)) {
						// Uses the constructor without a checkbox, so no label changes after
						// posting.
						new TweetPostTask(epubReaderActivityRef, textTweet)
						.execute(new String[0]);

					} else {
						// This path only logs in; the tweet text is not posted by it.
						new TwitterLoginTask(epubReaderActivityRef,
								"oauth://t4jepub")
						.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
					}
				} else {
					new AlertDialog.Builder(epubReaderActivityRef)
					.setMessage(R.string.unabletoconnect)
					.setNeutralButton("ok", null).show();
				}
			} else {
				Toast.makeText(epubReaderActivityRef,
						"Tweet Exceeds Character Limit!", Toast.LENGTH_SHORT)
						.show();
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		// Outside the try, so the dialog closes even when a failure, such as a null text, is
		// caught above.
		tweetConfirmDialog.dismiss();
	}

}
