package com.minodex.ektab.download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.minodex.ektab.R;
import com.minodex.ektab.activity.MainActivity;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;
import com.minodex.ektab.util.BookListUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the signed-in user's books from the web service, stores them locally, appends each one
 * to the caller's list and then moves to the next screen.
 */
public class BookListTask extends AsyncTask<Void, Void, Void> {

    com.minodex.ektab.database.DatabaseHelper localDb;
    private Context context;
    private ProgressDialog progressDialog;
    private String response;
    private ArrayList books;

    /**
     * The list is kept by reference and filled in the background, so the caller sees the new books
     * once the task finishes.
     */
    public BookListTask(Context context,
                        ArrayList bookList) {
        this.context = context;
        localDb = new com.minodex.ektab.database.DatabaseHelper(this.context);
        this.books = bookList;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        SharedPreferences preferences = AelUtils.getPrefs(context);
        // UserId falls back to 0 when no user is stored.
        int userId = preferences.getInt("UserId", 0);
        com.minodex.ektab.webservice.SoapClient client = new com.minodex.ektab.webservice.SoapClient(context);
        response = client.fetchUserBooks(userId);
        try {
            // The reply nests JSON inside strings: "output" holds a JSON string whose "Result"
            // field is another JSON string, so each level is parsed separately.
            String responseString = new JSONObject(response).getString("output");
            JSONObject jsonOutput = new JSONObject(responseString);
            String Result = jsonOutput.getString("Result");
            JSONObject jsonResult = new JSONObject(Result);

            if ("success".equalsIgnoreCase(jsonResult.getString("status"))) {
                String bookmarkInfoString = jsonOutput.getString("bookinfo");
                System.out.println("Test - " + bookmarkInfoString);

                com.minodex.ektab.database.BookDao bookDao = new com.minodex.ektab.database.BookDao();
                long saveResult = bookDao.saveUserBooksInfo(context, userId, bookmarkInfoString);
                // The login flag is set only when the save returns a positive value; otherwise it
                // stays as it was.
                if (saveResult > 0) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("login", true);
                    editor.commit();
                }

                // The same bookinfo string that was saved is parsed again to build the in-memory
                // entries.
                JSONArray bookInfoJsonArray = new JSONArray(bookmarkInfoString);
                for (int i = 0; i < bookInfoJsonArray.length(); i++) {
                    JSONObject bookInfo = bookInfoJsonArray.getJSONObject(i);
                    HashMap<String, Object> clipList = new HashMap<String, Object>();
                    clipList.put("Book_id", bookInfo.getString("id"));
                    clipList.put("Author", bookInfo.getString("author"));
                    clipList.put("Category", bookInfo.getString("author"));
                    clipList.put("title", bookInfo.getString("title"));
                    clipList.put("Description", bookInfo.getString("description"));
                    clipList.put("ThumbnailUrl", bookInfo.getString("thumb_image"));
                    clipList.put("FileType", bookInfo.getString("file_type"));
                    clipList.put("filename", bookInfo.getString("file_name"));
                    clipList.put("drm", bookInfo.getString("drm"));
                    System.out.println("sonArrayObject==> " + bookInfo.getString("drm"));
                    // Books received from the server are marked as not side-loaded.
                    clipList.put("SideLoad", false);
                    BookListUtils.addBookToList(clipList, books);
                    System.out.println("list" + clipList);
                }
            } else {
                jsonResult.getString("ErrorMessage");
            }
        } catch (Exception ignore) {
            // A failure stops the loop; books added before it stay in the list.
            ignore.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // progressDialog is created in onPreExecute, which always runs first.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        AelUtils.logInfo("The Common From Value" + AppConfig.selectedBookId);
        // Null opens MainActivity without finishing; "MainActivity" opens it and finishes; any
        // other value only finishes, once (it is then cleared). The context must be an Activity for the casts.
        if (AppConfig.selectedBookId != null) {
            if (AppConfig.selectedBookId.equalsIgnoreCase("MainActivity")) {
                Intent i = new Intent(context, MainActivity.class);
                context.startActivity(i);
                ((Activity) context).finish();
            } else {
                Log.i("test login", "ffff22" + AppConfig.selectedBookId);
                ((Activity) context).finish();
                AppConfig.selectedBookId = null;
            }
        } else {
            Intent i = new Intent(context, MainActivity.class);
            context.startActivity(i);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(context, "", context.getResources().getString(R.string.loading));
    }
}
