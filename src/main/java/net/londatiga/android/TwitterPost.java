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

	Button cancelBtn;
	CheckBox mTwitterBtn;
	private String username = "";
	private boolean postToTwitter = false;

	SharedPreferences prefs_Common;
	Context conTwit;
	Dialog alert;
	
	String bookpercentage,authorname;

	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;

			}
		}
	};

	/**
	 * Building the object creates and shows the dialog at once, so the context must be one that
	 * can host a dialog.
	 */
	public TwitterPost(Context context,String bookpercentagefrmMenu) {
		conTwit = context;
		bookpercentage=bookpercentagefrmMenu;
		EditInfo();
	}

	final void postReview(String guestReviewName) {

		alert.dismiss();

	}

	public void EditInfo() {
		prefs_Common = AelUtils.getPrefs(conTwit);

		alert = new Dialog(conTwit);
		alert.setTitle("Twitter Post");

		LayoutInflater factory = LayoutInflater.from(conTwit);

		String TheReview="";

		final View textEntryView = factory.inflate(R.layout.dialog_twitter_post,
				null);

		final Button mAddNewReviewButton = (Button) textEntryView
				.findViewById(R.id.button1);
		final EditText mGuestReviewName = (EditText) textEntryView
				.findViewById(R.id.revieew);

		// The prefilled text is the percentage text plus the stored book title with every ".epub"
		// and ".pdf" removed, so "Novel.epub" becomes "Novel"; a missing title gives "".
		TheReview=bookpercentage+AelUtils.getPrefs(conTwit).getString("booktitle", "").replace(".epub", "").replace(".pdf", "")+" with Example Reader for Android http://www.reader.example/";			
		
		mGuestReviewName.setText(TheReview);
		mTwitterBtn = (CheckBox) textEntryView
				.findViewById(R.id.twitterCheck);
		cancelBtn = (Button) textEntryView.findViewById(R.id.cancel);
	
		mTwitterBtn.setChecked(true);
		// This copies the checked state only once; later toggles reach the task through the
		// checkbox itself.
		postToTwitter = mTwitterBtn.isChecked();

		alert.setContentView(textEntryView);

		mAddNewReviewButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String title = mGuestReviewName.getText().toString().trim();
				// Blank or whitespace-only text does nothing and leaves the dialog open.
				if (!title.equals("")) {
					// Only up to 139 characters are sent; exactly 140 shows the toast and keeps the
					// dialog open so the text can be shortened.
					if (title.length() < 140) {
						postReview(title);

						new TweetPostTask(conTwit, title, mTwitterBtn)
								.execute(new String[0]);
					} else {
						Toast.makeText(conTwit,
								"Tweet Exceeds Character Limit!",
								Toast.LENGTH_SHORT).show();
					}

				}
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alert.dismiss();
			}
		});
		alert.show();

	}

}
