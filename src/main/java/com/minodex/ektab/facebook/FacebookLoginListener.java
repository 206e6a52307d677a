/*
 * Reports the outcome of a social login started by FacebookPostDialog: errors are logged with
 * their stack trace, failure and success each show a toast in the owner's context, and start and
 * decline are ignored.
 */
package com.minodex.ektab.facebook;

import android.util.Log;
import android.widget.Toast;

import com.minodex.ektab.social.LoginCallback;

class FacebookLoginListener implements LoginCallback {
	final FacebookPostDialog owner;

	FacebookLoginListener(FacebookPostDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onError(Throwable error) {
		Log.i("test", "Bad thing happened", error);
	}

	@Override
	public void onFail(String message) {
		Toast.makeText(owner.context, "Fb Login fail", 20000).show();
	}

	@Override
	public void onLoginSuccess() {
		Toast.makeText(owner.context, "Login success", 20000).show();
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onDeclined() {
		
	}

}
