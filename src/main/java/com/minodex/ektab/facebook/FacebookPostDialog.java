/*
 * Shares the current book to Facebook in two steps. Construction checks the login state through
 * ActivityResultHandler: a logged-in user gets a dialog prefilled with a message built from the
 * book title stored in preferences, and anyone else starts a login with FacebookLoginListener as
 * the callback. Pressing the post button closes that dialog and opens the SDK feed dialog with the
 * message and a thumbnail URL. PostCompleteListener then reports the outcome as a toast.
 */
package com.minodex.ektab.facebook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.minodex.ektab.R;
import com.minodex.ektab.social.ActivityResultHandler;
import com.minodex.ektab.social.LoginCallback;
import com.minodex.ektab.social.LogoutCallback;
import com.minodex.ektab.social.PostCallback;
import com.minodex.ektab.util.PrefUtils;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

public class FacebookPostDialog implements View.OnClickListener {
	PostCallback postHelper = null;
	private ActivityResultHandler loginManager;
	Context context;
	/**
	 * Both listeners keep this instance and read its context to show toasts.
	 */
	public LoginCallback loginCallback = new FacebookLoginListener(this);
	public LogoutCallback logoutCallback = new LogoutListener(this);
	private Dialog postDialog;
	private Button cancelButton;
	private Button postButton;
	private String shareTitle;
	private String message;

	public FacebookPostDialog(Context context, String title, String summary) {

		this.context = context;

		this.shareTitle = title;

		startLogin();

	}

	private void startLogin() {
		// The context must be an Activity, or this cast throws.
		loginManager = ActivityResultHandler.from((Activity) context);
		if (loginManager.isLoggedIn())
			showPostDialog();
		else
			loginManager.login(loginCallback);

	}

	protected void showPostDialog() {
		postDialog = new Dialog(context);
		postDialog.setTitle("Facebook Post");

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_facebook_post, null);
		EditText messageField = (EditText) view.findViewById(R.id.revieew);
		// The message is built here and read by publishStory, so posting only works after this
		// method has run; for title "Reading " and stored book "Emma.epub" the text starts
		// "Reading Emma" and is followed by the fixed tagline.
		message = shareTitle
				+ PrefUtils.getPrefs(context).getString("booktitle", "")
						.replace(".epub", "").replace(".pdf", "")
				+ " with Bookshelf for Android " + "http://www.bookshelf.example/";

		messageField.setText(message);

		CheckBox cbFacebook = (CheckBox) view.findViewById(R.id.cb_facebook);

		postButton = (Button) view.findViewById(R.id.button1);
		cancelButton = (Button) view.findViewById(R.id.cancel);
		postButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		postDialog.setContentView(view);
		cbFacebook.setChecked(true);
		postDialog.show();
	}

	protected void publishStory(String imageUrl) {

		Bundle params = new Bundle();
		params.putString("name",
				context.getResources().getString(R.string.app_name));
		params.putString("description", message);
		params.putString("link", "http://www.bookshelf.example/");
		params.putString("picture", imageUrl);
		// Uses the active session as it is; the completion listener turns the result into a toast.
		WebDialog.FeedDialogBuilder feedDialog = new WebDialog.FeedDialogBuilder(context,
				Session.getActiveSession(), params)
				.setOnCompleteListener(new PostCompleteListener(this));
		feedDialog.build().show();
	}

	@Override
	public void onClick(View v) {
		if (v == postButton) {
			if (postDialog != null && postDialog.isShowing())
				postDialog.dismiss();
			// Falls back to a fixed placeholder image when no thumbnail URL is saved.
			publishStory(PrefUtils
					.getPrefs(context)
					.getString(
							"Thumbnail_Img",
							"http://www.bookshelf.example/sites/all/modules/custom_soap/mobile_app_nobook_image.png"));
		} else {
			// Any other clicked view, which here can only be the cancel button, just closes the
			// dialog.
			postDialog.dismiss();
		}

	}

}
