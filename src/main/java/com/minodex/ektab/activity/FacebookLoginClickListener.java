/*
 * Starts the social login on tap. The outcome goes to the fragment's loginCallback, which
 * setupListeners creates.
 */
package com.minodex.ektab.activity;

import android.view.View;

class FacebookLoginClickListener implements View.OnClickListener {
	final LoginFragment fragment;
	FacebookLoginClickListener(LoginFragment byLoginFragment) {fragment=byLoginFragment;}
	@Override
	public void onClick(View arg0) {
    	fragment.socialManager.login(fragment.loginCallback);
	}
}
