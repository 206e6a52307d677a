/*
 * Uploads the current book's local bookmarks and notes. In the background, BookDao gathers the
 * bookmarks, getNotes builds the payload from them, and SoapClient.updateDataSync sends it.
 * onPostExecute dismisses the progress dialog and finishes the Activity whenever the reply parses
 * down to a status.
 */
package com.minodex.ektab.download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.minodex.ektab.R;
import com.minodex.ektab.util.AelUtils;

import org.json.JSONObject;

public class UploadSyncTask extends AsyncTask<Void, Void, Void> {
    Context context;
    SharedPreferences preferences;
    ProgressDialog progressDialog;
    String response;

    public UploadSyncTask(Context context) {
        this.context = context;
        preferences = AelUtils.getPrefs(context);
    }

    @Override
    protected Void doInBackground(Void... params) {

        com.minodex.ektab.database.BookDao bookDao = new com.minodex.ektab.database.BookDao();
        JSONObject bookmarks = bookDao.getBookmarks(context, preferences.getString("bookid", ""), preferences.getInt("UserId", 0));
        // The object that getNotes returns, built with the bookmarks passed in, is the only data
        // sent.
        JSONObject notes = bookDao.getNotes(context, preferences.getString("bookid", ""), bookmarks);

        com.minodex.ektab.webservice.SoapClient client = new com.minodex.ektab.webservice.SoapClient(context);
        response = client.updateDataSync(notes.toString());
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // With a null response the Activity stays open and only the dialog is dismissed.
        if (response != null) {
            try {
                String responseString = new JSONObject(response).getString("output");
                JSONObject jsonOutput = new JSONObject(responseString);
                String resultString = jsonOutput.getString("Result");
                JSONObject jsonResult = new JSONObject(resultString);

                // Either status finishes the Activity; only a missing field or malformed JSON,
                // caught below, keeps it open.
                if ("success".equalsIgnoreCase(jsonResult.getString("status"))) {
                    ((Activity) context).finish();
                } else {
                    ((Activity) context).finish();
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Like the other three-argument show calls, this dialog cannot be cancelled with the back
        // key.
        progressDialog = ProgressDialog.show(context, "", context.getResources().getString(R.string.sync));
    }
}
