/*
 * Reacts to the end of a logout: a failure shows the message it receives and a success shows a
 * fixed text, both as long toasts in the owner's context, while start and error are ignored.
 */
package com.minodex.ektab.facebook;

import android.widget.Toast;

import com.minodex.ektab.social.LogoutCallback;

class LogoutListener implements LogoutCallback {
	final FacebookPostDialog owner;

	LogoutListener(FacebookPostDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onError(Throwable error) {

	}

	@Override
	public void onFail(String message) {
		Toast.makeText(owner.context, message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onLogoutSuccess() {
		Toast.makeText(owner.context, "Logged Out Successfully",
				Toast.LENGTH_LONG).show();
	}

}
