/*
 * Posts a tweet in the background and reports the outcome on the UI thread. onPreExecute shows a
 * spinner. postTweet builds a Twitter client from the token and secret saved in the "MyPref"
 * preferences, fetches the user's screen name and posts the text. onTweetResult dismisses the
 * spinner and toasts success or failure. A TwitterException also schedules DuplicateTweetRunnable,
 * which cancels this task and closes the same spinner.
 */
package com.minodex.ektab.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.CheckBox;
import android.widget.Toast;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

public class TweetPostTask extends AsyncTask {

	Context context;
	private String tweetText;
	Twitter twitter;
	CheckBox checkBox;
	String screenName;
	ProgressDialog progressDialog;
	/**
	 * Static, so every instance overwrites and shares the last token built.
	 */
	static AccessToken accessToken;

	public TweetPostTask(Context context, String tweetText) {
		this.context = context;
		this.tweetText = tweetText;
	}

	/**
	 * With this constructor, a successful post also relabels the checkbox with the screen name.
	 */
	public TweetPostTask(Context context, String tweetText, CheckBox checkBox) {
		this.context = context;
		this.tweetText = tweetText;
		this.checkBox = checkBox;
	}

	protected String postTweet(String... params) {

		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY");
		builder.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET");

		SharedPreferences mSharedPreferences = context
				.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		// Missing keys give empty strings rather than null.
		String oauthToken = mSharedPreferences.getString("oauth_token", "");
		String accessTokenSecret = mSharedPreferences.getString(
				"oauth_token_secret", "");

		accessToken = new AccessToken(oauthToken, accessTokenSecret);

		TwitterFactory factory = new TwitterFactory(builder.build());
		twitter = factory.getInstance(accessToken);

		try {
			long userID = accessToken.getUserId();
			// The account is fetched only to learn its screen name for the checkbox label.
			User user = twitter.showUser(userID);
			screenName = user.getScreenName();
			StatusUpdate status = new StatusUpdate(tweetText);
			twitter4j.Status response = twitter.updateStatus(status);
			// Any non-null string tells onTweetResult the post succeeded.
			return response.toString();
		} catch (TwitterException e) {
			((Activity) context).runOnUiThread(new DuplicateTweetRunnable(this));
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A null response means failure; both paths dismiss the spinner.
	 */
	protected void onTweetResult(String response) {
		super.onPostExecute(response);
		if (response != null) {
			progressDialog.dismiss();
			if (checkBox != null) {
				// A screen name of "reader" gives the label "  Twitter  (reader)".
				checkBox.setText("  Twitter" + "  " + "(" + screenName + ")");
			}
			Toast.makeText(context, "Tweet Sucessfully Posted",
					Toast.LENGTH_SHORT).show();
		} else {
			progressDialog.dismiss();
			Toast.makeText(context, "Error while tweeting !",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		// execute(new String[0]) passes that String[] straight through, so the cast holds;
		// postTweet ignores its arguments.
		return postTweet((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onTweetResult((String) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Created here on the UI thread before the background work, so every later dismiss finds a
		// dialog.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("Posting tweet ...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}

}
