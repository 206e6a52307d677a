/*
 * Builds and shows a dialog offering a prefilled post that combines the given percentage text, the
 * stored book title and a fixed app phrase. Creating the object shows the dialog at once. The post
 * button passes the trimmed text and the checkbox to TweetPostTask, and cancel only closes the
 * dialog.
 */
package net.londatiga.android;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.minodex.ektab.R;
import com.minodex.ektab.activity.TweetPostTask;
import com.minodex.ektab.util.AelUtils;

public class TwitterPost {

	Button cancelButton;
	CheckBox twitterCheck;
	private String username = "";
	private boolean postToTwitter = false;

	SharedPreferences prefs;
	Context context;
	Dialog alert;
	
	String bookpercentage,authorname;

	/**
	 * Every message is ignored, and case 0 does nothing either.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;

			}
		}
	};

	/**
	 * The dialog is built here, so context must be able to host a dialog; bookPercentage becomes
	 * the start of the prefilled text.
	 */
	public TwitterPost(Context context,String bookPercentage) {
		this.context = context;
		bookpercentage=bookPercentage;
		showDialog();
	}

	final void dismissDialog(String tweet) {

		alert.dismiss();

	}

	public void showDialog() {
		prefs = AelUtils.getPrefs(context);

		alert = new Dialog(context);
		alert.setTitle("Twitter Post");

		LayoutInflater factory = LayoutInflater.from(context);

		String tweetText="";

		final View textEntryView = factory.inflate(R.layout.dialog_twitter_post,
				null);

		final Button postButton = (Button) textEntryView
				.findViewById(R.id.button1);
		final EditText tweetField = (EditText) textEntryView
				.findViewById(R.id.revieew);

		// A stored title of "Dune.epub" becomes "Dune", and every occurrence of either extension
		// is removed, not only a trailing one; a missing title leaves just the percentage text and
		// the fixed phrase.
		tweetText=bookpercentage+AelUtils.getPrefs(context).getString("booktitle", "").replace(".epub", "").replace(".pdf", "")+" with Example Reader for Android http://www.reader.example/";			
		
		tweetField.setText(tweetText);
		twitterCheck = (CheckBox) textEntryView
				.findViewById(R.id.twitterCheck);
		cancelButton = (Button) textEntryView.findViewById(R.id.cancel);
	
		twitterCheck.setChecked(true);
		// The task reads the checkbox itself when posting, so this field reflects only the initial
		// checked state.
		postToTwitter = twitterCheck.isChecked();

		alert.setContentView(textEntryView);

		postButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String tweet = tweetField.getText().toString().trim();
				// Blank or whitespace-only text is ignored and the dialog stays open.
				if (!tweet.equals("")) {
					// Only up to 139 characters are sent; exactly 140 shows the toast and keeps the
					// dialog open so the text can be shortened.
					if (tweet.length() < 140) {
						// The dialog closes before the background task starts.
						dismissDialog(tweet);

						new TweetPostTask(context, tweet, twitterCheck)
								.execute(new String[0]);
					} else {
						Toast.makeText(context,
								"Tweet Exceeds Character Limit!",
								Toast.LENGTH_SHORT).show();
					}

				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closes the dialog without posting anything.
				alert.dismiss();
			}
		});
		alert.show();

	}

}
