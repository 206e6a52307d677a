/*
 * Opens the forgot-password activity from the login screen on tap.
 */
package com.minodex.ektab.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

class OpenForgotPasswordListener implements View.OnClickListener {
	final LoginFragment fragment;
	OpenForgotPasswordListener(LoginFragment byLoginFragment) {fragment = byLoginFragment;}
	@Override
	public void onClick(View v) {
		Intent newActivity;
		try {
			newActivity = new Intent(fragment.activity,Forgot_PassActivity.class);
			fragment.startActivity(newActivity);
 
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
