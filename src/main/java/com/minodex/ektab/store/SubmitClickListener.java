/*
 * Validates the registration form on submit and starts a RegisterTask when it passes. Otherwise it
 * shows an alert for the first check that fails.
 */
package com.minodex.ektab.store;

import android.app.AlertDialog;
import android.view.View;

import com.minodex.ektab.R;

class SubmitClickListener implements View.OnClickListener {


	final Registration registration;
	SubmitClickListener(Registration registration) {
			this.registration=registration;
	}
	

    @Override
	public void onClick(View views) {
		 // Each of the four fields must be non-blank after trimming; a single blank field shows
		 // the alldetails message.
		 if (registration.usernameField.getText().toString().trim().length() > 0
                 && registration.emailField.getText().toString().trim().length() > 0
                 && registration.passwordField.getText().toString().trim().length() > 0
                 && registration.confirmPasswordField.getText().toString().trim().length() > 0) {

                 // Passwords are compared untrimmed but sent trimmed, so "abc " and "abc" fail
                 // this check even though both would be sent as "abc".
                 if (registration.passwordField.getText().toString().equals(registration.confirmPasswordField.getText().toString())) {
                	 
                     // Arguments follow the task's constructor order: username, password, email.
                     RegisterTask registerTask = new RegisterTask(registration,registration.usernameField.getText().toString().trim(),
                             registration.passwordField.getText().toString().trim(),registration.emailField.getText().toString().trim());
                     registerTask.execute();

                 } else {
                     new AlertDialog.Builder(registration).setTitle(R.string.app_name)
                             .setMessage("password does not match").setNegativeButton("Ok", null)
                             .show();
                 }
             } else {
           	new AlertDialog.Builder(registration).setTitle(R.string.app_name)
                     .setMessage(R.string.alldetails).setNegativeButton("Ok", null)
                         .show();

         }
	}

}
