/*
 * Activity that applies the saved language, inflates the form and keeps its four fields and a
 * ProgressDialog in package fields. Listeners in this package read those fields. It wires the
 * submit, close and email-focus handlers. isValidEmail is the shared email check.
 */
package com.minodex.ektab.store;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.EditText;

import com.minodex.ektab.R;
import com.minodex.ektab.util.AppConfig;

/**
 * Account registration screen, opened from the login page. Submit registers through RegisterTask,
 * close just finishes.
 */
public class Registration extends Activity {
	EditText usernameField, emailField, passwordField, confirmPasswordField;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, so whatever it changes is in effect when the layout
		// inflates.
		AppConfig.loadLanguage(this);
		setContentView(R.layout.activity_registration);
		usernameField = (EditText) findViewById(R.id.reg_username);
		emailField = (EditText) findViewById(R.id.reg_email);
		passwordField = (EditText) findViewById(R.id.reg_password);
		confirmPasswordField = (EditText) findViewById(R.id.reg_confirm_password);
		// Only created here, not shown.
		progressDialog = new ProgressDialog(this);
		findViewById(R.id.reg_submit).setOnClickListener(new SubmitClickListener(this));
		findViewById(R.id.reg_close).setOnClickListener(new CloseClickListener(this));
		emailField.setOnFocusChangeListener(new EmailFocusListener(this));
	}

	static boolean isValidEmail(CharSequence email) {
		// Null gives false. matches() needs the whole input to fit Android's EMAIL_ADDRESS
		// pattern, so a trailing space fails.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
