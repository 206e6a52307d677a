package com.minodex.ektab.activity;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;

import com.minodex.ektab.R;
import com.minodex.ektab.book.NetworkStatus;
import com.minodex.ektab.util.AppConfig;

class FacebookShareClickListener implements View.OnClickListener {

	final EpubReaderActivity epubReaderActivityRef;
	private final String message;
	private final String imageUrl;
	private final AlertDialog fbConfirmDialog;

	FacebookShareClickListener(EpubReaderActivity epubReaderActivity,
			String messageStr, String imageUrlStr, AlertDialog fbConfDialog) {
		super();
		epubReaderActivityRef = epubReaderActivity;
		message = messageStr;
		imageUrl = imageUrlStr;
		fbConfirmDialog = fbConfDialog;
	}

	@Override
	public void onClick(View v) {

		// If there is no internet connection, then alert them and return
		// without doing anything

		if (new NetworkStatus(epubReaderActivityRef).isOnline()) {
			Log.i("testest", "test face==for social"
					+ epubReaderActivityRef.mSimpleFacebook.isLogin());
			// If logged in, the post is published now. Otherwise only login starts, and this click
			// does not publish afterwards.
			if (epubReaderActivityRef.mSimpleFacebook.isLogin()) {
				// If the user is logged in, post right away.
				epubReaderActivityRef
				.publishFeedDialog(message, imageUrl);
			} else {
				// The user has not logged in, so we need to log in first.
				epubReaderActivityRef.mSimpleFacebook
				.login(epubReaderActivityRef.mOnLoginListener);
				// With socialLoggedIn set, logout is requested right after login starts.
				if (AppConfig.socialLoggedIn)
					epubReaderActivityRef.mSimpleFacebook
					.logout(epubReaderActivityRef.mOnLogoutListener);
			}
		} else {
			new AlertDialog.Builder(epubReaderActivityRef)
			.setMessage(R.string.unabletoconnect)
			.setNeutralButton("ok", null).show();
		}

		// The confirm dialog closes on every path, whether online or not.
		fbConfirmDialog.dismiss();
	}

}
