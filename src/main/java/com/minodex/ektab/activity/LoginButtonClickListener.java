/*
 * Handles the login button by reading the typed user name and password into the fragment. When
 * both are non-empty, it saves the name and starts a LoginTask if the device is online. Otherwise
 * it alerts the user and re-enables the button.
 */
package com.minodex.ektab.activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;

import com.minodex.ektab.R;
import com.minodex.ektab.book.NetworkStatus;
import com.minodex.ektab.util.AelUtils;

class LoginButtonClickListener implements View.OnClickListener  {

	final LoginFragment fragment;
	LoginButtonClickListener(LoginFragment byLoginFragment) {fragment=byLoginFragment;} 
	@Override
	public void onClick(View v) {
		// Disabled first so repeated taps cannot start a second login. Both failure branches below
		// turn it back on.
		fragment.loginButton.setEnabled(false);
		fragment.userName = fragment.userNameField.getText().toString();
		fragment.password = fragment.passwordField.getText().toString();
		
		// Only emptiness is checked, so whitespace-only input counts as filled.
		if (fragment.userName.length() != 0 && fragment.password.length() != 0) {
			SharedPreferences.Editor editor = AelUtils.getPrefs(fragment.activity).edit();
			editor.putString("Username", fragment.userName);
			// commit writes synchronously and before the network check, so the name is kept even
			// when offline.
			editor.commit();
			NetworkStatus connectionStatus = new NetworkStatus(fragment.activity);
			if(connectionStatus.isOnline()){
				// Passes an empty provider and "0", where the Facebook path passes its provider
				// and "1".
				new LoginTask(fragment, fragment.activity, fragment.userName,fragment.password,"","0","").execute();
			}else{
				fragment.loginButton.setEnabled(true);	
				AelUtils.showAlert(fragment.activity, fragment.getResources().getString(R.string.unabletoconnect));
			}
		}
		else 
		{
			new AlertDialog.Builder(fragment.getActivity()).setTitle(
					R.string.app_name).setMessage(R.string.allFields)
					.setNeutralButton("Ok",
							null).show();
			fragment.loginButton.setEnabled(true);
			// Only the password is cleared, and the user name stays for editing.
			fragment.passwordField.setText(null);
			fragment.userNameField.setFocusableInTouchMode(true);
			fragment.userNameField.requestFocus();
		}			
	}
}
