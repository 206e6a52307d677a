/*
 * Checks the registration email on every focus change, whether focus is gained or lost. A field
 * that is blank after trimming shows nothing; a non-blank value that fails
 * Registration.isValidEmail opens an alert whose Ok button runs EmailErrorListener.
 */
package com.minodex.ektab.store;

import android.app.AlertDialog;
import android.view.View;

import com.minodex.ektab.R;

class EmailFocusListener implements View.OnFocusChangeListener {
	final Registration registration;
	EmailFocusListener (Registration registration) {
		this.registration=registration;
		
	}
	@Override
	public void onFocusChange(View view,boolean hasfocus) {
		if(!registration.emailField.getText().toString().trim().equalsIgnoreCase("") && (!Registration.isValidEmail(registration.emailField.getText().toString().trim()))){
		 new AlertDialog.Builder(registration).setTitle(R.string.invalid_emailid)
		                     .setNegativeButton("Ok", new EmailErrorListener(this)).show();

		}
		
	}

}
