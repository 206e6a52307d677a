/*
 * Records a book purchase with the server, then starts the book download. In the background it
 * builds a JSON request from the saved user id, the device details and the Bookview's book id, and
 * sends it with SoapClient.syncPurchases. Afterwards it reads the reply status and, on success,
 * runs BookviewDownloadTask when the device is online.
 */
package com.minodex.ektab.store;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Build;

import com.minodex.ektab.R;
import com.minodex.ektab.book.NetworkStatus;
import com.minodex.ektab.webservice.SoapClient;
import com.minodex.ektab.util.AelUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionInfoTask extends AsyncTask<Void, Void, Void> {
	 final Bookview bookview;
	 String response=null;
	public TransactionInfoTask(Bookview bookview) {
			this.bookview=bookview;
		}

	@Override
	protected Void doInBackground(Void... params) {
		JSONArray transactionJson = new JSONArray();
		JSONObject jsonData;
		int userId;
		String transactionId;
		Object bookId;
		try {
			bookview.prefs = AelUtils.getPrefs(bookview);
			jsonData = new JSONObject();
			// A missing "UserId" preference sends 0 as the user id.
			userId = bookview.prefs.getInt("UserId", 0);
			String deviceId = AelUtils.getAndroidId(bookview);
			String os_name = "Android";
			String deviceName = Build.MODEL;
			jsonData.put("User_Id",userId );
			jsonData.put("device_id", deviceId);
			jsonData.put("os_name", os_name);
			jsonData.put("device_name", deviceName);
		
				// transactionInfo always holds exactly one entry, for the book in
				// bookview.bookInfo, with transactionId left blank.
				JSONObject json = new JSONObject();
				bookId = bookview.bookInfo.get("book_id");
				transactionId = "";
				json.put("book_Id", bookId);
				json.put("transactionId", transactionId);
				transactionJson.put(json);
			jsonData.put("transactionInfo", transactionJson);
			SoapClient client = new SoapClient(bookview);
			response = client.syncPurchases(jsonData);
		} catch (Exception e) {
			// Any failure here leaves response null.
			e.printStackTrace();
		}
		
		return null;
	}

	@Override
	protected void onPreExecute() {
		AelUtils.showLoading(bookview);
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Void result) {
		// The loading indicator is hidden before parsing, whatever the result.
		AelUtils.hideLoading(bookview);
		try {
			// A null or malformed response fails here, and the catch shows the server-error alert.
			// A status other than "success" (compared case-insensitively) does nothing further.
			JSONObject resJson = new JSONObject(response);
			JSONObject outputObj = resJson.getJSONObject("output");
			JSONObject resultObj = outputObj.getJSONObject("Result");
			String statusStr = resultObj.getString("status");
			if (statusStr.equalsIgnoreCase("success")) {
				NetworkStatus nw = new NetworkStatus(bookview);
				if (nw.isOnline()) {
					BookviewDownloadTask bookTask = new BookviewDownloadTask(bookview);
					bookTask.execute();

				} else {
					new AlertDialog.Builder(this.bookview).setTitle(R.string.app_name).setMessage(R.string.unabletoconnect)
							.setNegativeButton("Ok", new ReturnToMainListener(this)).show();
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			AelUtils.showAlert(bookview, bookview.getResources().getString(R.string.servererror));
		}
	
		super.onPostExecute(result);
	}

}
