/*
 * Sends the user's login details to the web service through SoapClient in the background and
 * parses the nested JSON reply. It saves the user id and credentials and keeps the inner "Result"
 * string in a field. onPostExecute judges success from that field. Success marks the user logged
 * in and starts BookListTask. Failure shows a dialog and resets the owning LoginFragment's button
 * and fields, so that fragment's views must still exist when the task finishes.
 */
package com.minodex.ektab.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.minodex.ektab.R;
import com.minodex.ektab.download.BookListTask;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.webservice.SoapClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Logs the user in and stores the authentication details
 * 
 */

public class LoginTask extends AsyncTask<Void, Void, Void> {

	private String email = null;
	private String password = null;
	private String social = null;
	private String loginType = null;
	private String username = null;
	private String extraInfo = null;
	/**
	 * Set on the background thread and read in onPostExecute; it stays null when parsing stops
	 * before the "Result" key is read.
	 */
	private String result = null;
	private Context context;

	final LoginFragment owner;

	/**
	 * Creates a task that logs the user in
	 * 
	 */
	public LoginTask(LoginFragment ownerObj, Context contextObj,
			String emailAddr, String passwordObj, String socialObj,
			String loginTypeObj, String usernameObj) {
		owner = ownerObj;
		email = emailAddr;
		password = passwordObj;
		social = socialObj;
		loginType = loginTypeObj;
		username = usernameObj;
		context = contextObj;

	}

	/**
	 * Creates a task that logs the user in
	 * 
	 */
	public LoginTask(LoginFragment ownerObj, Context contextObj,
			String emailAddr, String passwordObj, String socialObj,
			String loginTypeObj, String usernameObj, String s) {
		owner = ownerObj;
		email = emailAddr;
		password = passwordObj;
		social = socialObj;
		loginType = loginTypeObj;
		username = usernameObj;
		// Passed to loginUser as its last argument; the shorter constructor leaves it null.
		extraInfo = s;
		context = contextObj;

		Log.i("Ratemail", "email:" + email);
		Log.i("Ratsocial", "social:" + social);
		Log.i("Ratlogintype", "logintype:" + loginType);
		Log.i("Ratusername", "username:" + username);
	}

	protected Void login(Void... data) {
		SoapClient client = new SoapClient(context);
		String results = client.loginUser(email, password, social, loginType,
				username, extraInfo);
		try {
			// The reply nests JSON inside strings: "output" is parsed again to reach "Result" and
			// "UserInfo", and "UserInfo" is parsed once more for "userId".
			JSONObject response = new JSONObject(results);
			String output = response.getString("output");
			JSONObject out = new JSONObject(output);
			result = out.getString("Result");

			String userInfo = out.getString("UserInfo");
			JSONObject userObject = new JSONObject(userInfo);
			String userIdText = userObject.getString("userId");

			int userId;

			Log.i("Ratt", "XXX:" + userIdText);
			// An empty userId skips all preference writes. A non-numeric one makes parseInt throw,
			// which the catch below absorbs after result was already set.
			if (userIdText.length() > 0) {
				userId = Integer.parseInt(userIdText);

				SharedPreferences.Editor e = AelUtils.getPrefs(context).edit();
				e.putInt("UserId", userId);
				e.putString("Username", email);
				e.putString("Password", password);
				e.putString("loginwith", social);
				e.commit();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void handleResult(Void results) {
		super.onPostExecute(results);
		this.cancel(true);

		if (result != null) {
			try {
				JSONObject resultObject = new JSONObject(result);
				String status = resultObject.getString("status");

				// Status "0", compared without regard to case, counts as a successful login.
				if ("0".equalsIgnoreCase(status)) {
					AelUtils.saveBooleanPref(context, "login", true);

					// The flag just saved is read back before BookListTask is started to fill the
					// shared MainActivity.books list.
					if (AelUtils.getPrefs(context).getBoolean("login", false)) {
						new BookListTask(context, MainActivity.books).execute();
					}

				} else {

					new AlertDialog.Builder(context)
							.setTitle(R.string.app_name)
							.setMessage(R.string.login_fail)
							.setNeutralButton("Ok", null).show();

					owner.loginButton.setEnabled(true);
					owner.passwordField.setText(null);
					owner.userNameField.setFocusable(true);

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {

			// A null result, from any parsing failure in the background step, is reported as a
			// server error.
			AelUtils.showAlert(context, context.getResources().getString(
					R.string.servererror));
			owner.loginButton.setEnabled(true);

		}
	}

	@Override
	protected Void doInBackground(Void... data) {
		return login(data);
	}

	@Override
	protected void onPostExecute(Void result) {
		handleResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}
}
