/*
 * Logout callback for the login fragment. It shows a toast once logged out and ignores start,
 * failure and exception notices.
 */
package com.minodex.ektab.activity;

import com.minodex.ektab.social.LogoutCallback;

class LogoutCallbackListener implements LogoutCallback{
	final LoginFragment fragment;
	LogoutCallbackListener(LoginFragment byLoginFragment) {fragment=byLoginFragment;}
	@Override
	public void onStart() {
	}
	@Override
	public void onFail(String message) {
		
	}
	@Override
	public void onException(Throwable t) {
		
	}
	@Override
	public void onLoggedOut() {
		LoginFragment.showToast(fragment, "You are logged out");
	}
}
