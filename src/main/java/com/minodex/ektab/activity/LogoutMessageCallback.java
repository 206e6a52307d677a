/*
 * Result callback that reacts only to onLoggedOut, with a long toast; completion, messages and
 * errors are ignored.
 */
package com.minodex.ektab.activity;

import android.widget.Toast;

import com.minodex.ektab.handler.ResultCallback;

/**
 * 
 * Shows a message once the user has been logged out
 * 
 */
class LogoutMessageCallback implements ResultCallback {

	final MainActivity activity;

	LogoutMessageCallback(MainActivity activityObj) {
		activity = activityObj;
	}

	@Override
	public void onCompleted() {
	}

	@Override
	public void onMessage(String message) {

	}

	@Override
	public void onError(Throwable error) {
	}

	@Override
	public void onLoggedOut() {
		// The text is a fixed literal, not a string resource, so it is never translated.
		Toast.makeText(activity.getApplicationContext(), "You are logged out",
				Toast.LENGTH_LONG).show();

			}
}
