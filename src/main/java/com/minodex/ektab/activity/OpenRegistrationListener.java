/*
 * Opens the Registration activity when the register link is tapped, using the fragment's stored
 * activity as context.
 */
package com.minodex.ektab.activity;

import android.content.Intent;
import android.view.View;

import com.minodex.ektab.store.Registration;

class OpenRegistrationListener implements View.OnClickListener {
	final LoginFragment fragment;
	OpenRegistrationListener(LoginFragment byLoginFragment) {fragment = byLoginFragment;}
	@Override
	public void onClick(View v) {
		Intent registerIntent = new Intent(fragment.activity,Registration.class);	
		fragment.startActivity(registerIntent);
	}
}
