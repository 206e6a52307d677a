/*
 * Sends a sign-up request off the UI thread and reacts to the reply on it. onPreExecute shows the
 * registration progress dialog, and doInBackground calls SoapClient.registerUser and digs the
 * status out of the JSON. onPostExecute closes the dialog, then either finishes registration or
 * shows an alert chosen by the status code.
 */
package com.minodex.ektab.store;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.minodex.ektab.R;
import com.minodex.ektab.webservice.SoapClient;
import com.minodex.ektab.util.AelUtils;

import org.json.JSONObject;

class RegisterTask extends AsyncTask<Void, Void, Void> {
	final Registration registration;
	String username;
	String password;
	String email;
	String response;
	JSONObject responseJson;
	JSONObject resultObj;
	JSONObject outputObj;
	String status;
	String outputJson;
	
	
	public RegisterTask(Registration registration, String username,String password, String email) {
	  this.registration = registration;
	  this.username=username;
	  this.password=password;
	  this.email=email;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
	
		SoapClient client = new SoapClient(registration);
		// The client takes email before password, unlike this task's constructor.
		response = client.registerUser(username,email , password);
			try {
				// The reply nests JSON as strings: output is read as a string and parsed again,
				// and so is Result. Any failure, including a null reply, lands in the catch and
				// leaves status null.
				responseJson = new JSONObject(response);
				outputJson= responseJson.getString("output");
				outputObj = new JSONObject(outputJson);
				resultObj = new JSONObject(outputObj.getString("Result").toString());
				// AsyncTask makes fields written here visible in onPostExecute, which reads
				// status, outputObj and resultObj.
				status=resultObj.getString("status");
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		return null;
	}
	
	@Override
	 protected void onPreExecute() {
		registration.progressDialog.setTitle(R.string.app_name);
		registration.progressDialog.setMessage("Please Wait");
		registration.progressDialog.show();
	      super.onPreExecute();
	}
	
	@Override
	 protected void onPostExecute(Void result) {
		registration.progressDialog.cancel();
	  try{
		  if (status == null) {
			  // no reply, or one without a status: the request failed
			  AelUtils.showAlert(registration, registration.getResources().getString(R.string.servererror));
		  } else if (status.equalsIgnoreCase("0")) {
			  // If UserInfo or userId is missing, the catch below runs, and the toast, finish and
			  // saved credentials are all skipped.
			  JSONObject userObj = new JSONObject(outputObj.getString("UserInfo").toString());
              String userId = userObj.getString("userId");
                Toast.makeText(registration, R.string.reg_success, Toast.LENGTH_LONG).show();
                // finish() does not stop this method, so the username and password below are still
                // written to preferences.
                registration.finish();
                AelUtils.setStringPref(registration, "uname", username);
                AelUtils.setStringPref(registration, "pass", password);
         
		  } else if (resultObj.getString("status").toString().equalsIgnoreCase("1")) {
              new AlertDialog.Builder(registration).setTitle(R.string.app_name)
                      .setMessage(R.string.usernameexist).setNegativeButton("Ok", null)
                      .show();

          }else if (resultObj.getString("status").toString().equalsIgnoreCase("2")) {
              new AlertDialog.Builder(registration).setTitle(R.string.app_name)
                      .setMessage(R.string.mailexist).setNegativeButton("Ok", null)
                      .show();

        }else if (resultObj.getString("status").toString().equalsIgnoreCase("3")) {
              new AlertDialog.Builder(registration).setTitle(R.string.app_name)
                      .setMessage(R.string.username_mailexist).setNegativeButton("Ok", null)
                      .show();

        }
	  } catch (Exception e) {
		e.printStackTrace();
	  }
	  super.onPostExecute(result);    
	}
}
