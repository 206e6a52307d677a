/*
 * Downloads the server's bookmarks and notes for the current user and the book stored under
 * "bookid", then replaces the local copies. If the status is success, it deletes that book's local
 * notes and bookmarks and inserts each server entry that has no "status" field. All work happens
 * in doInBackground; the pre- and post-execute hooks only call the base class. Every error is
 * printed and swallowed.
 */
package com.minodex.ektab.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.minodex.ektab.util.AelUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkNoteSyncTask extends AsyncTask<Void, Void, Void> {
    Context context;
    String response;

    public BookmarkNoteSyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        SharedPreferences preferences = AelUtils.getPrefs(context);
        int userId = preferences.getInt("UserId", 0);
        // This bookId is used for the request; the delete and every insert below read "bookid"
        // from preferences again.
        String bookId = preferences.getString("bookid", "");
        com.minodex.ektab.webservice.SoapClient client = new com.minodex.ektab.webservice.SoapClient(this.context);
        response = client.fetchDataSync(userId, bookId);
        com.minodex.ektab.book.BookmarkDao bookmarkDao;
        com.minodex.ektab.book.NoteDao noteDao;
        try {
            String responseString = new JSONObject(response).getString("output");
            JSONObject jsonOutput = new JSONObject(responseString);
            String resultString = jsonOutput.getString("Result");
            JSONObject jsonResult = new JSONObject(resultString);

            if ("success".equalsIgnoreCase(jsonResult.getString("status"))) {
                com.minodex.ektab.database.BookDao bookDao = new com.minodex.ektab.database.BookDao();
                // The delete runs before either array is read. If "bookmarkInfo" or "noteInfo" is
                // missing or malformed, the outer catch ends the sync with the local entries
                // already removed.
                bookDao.deleteNotesAndBookmarks(context, preferences.getString("bookid", ""));
                JSONArray bookmarkInfoJsonArray = jsonOutput.getJSONArray("bookmarkInfo");
                for (int i = 0; i < bookmarkInfoJsonArray.length(); i++) {
                    JSONObject bookmarkInfo = bookmarkInfoJsonArray.getJSONObject(i);
                    // Only entries without a "status" field are stored locally
                    try {
                        // A missing key makes getString throw JSONException. The message check
                        // picks out that case, so an entry that does carry a status is skipped.
                        bookmarkInfo.getString("status");
                    } catch (JSONException e) {
                        if ("No value for status".equalsIgnoreCase(e.getMessage())) {
                            bookmarkDao = new com.minodex.ektab.book.BookmarkDao(context);
                            // getInt throws if Current_Page, Chapter_Id or Total_Page is missing
                            // or not numeric. Thrown inside the catch block, that exception
                            // reaches the outer catch and stops all remaining bookmark and note
                            // inserts.
                            bookmarkDao.insertBookmark(bookmarkInfo.getInt("Current_Page"),
                                    bookmarkInfo.getInt("Chapter_Id"),
                                    "",
                                    "",
                                    bookmarkInfo.getInt("Total_Page"),
                                    "",
                                    preferences.getString("bookid", ""));
                        }
                    }
                }

                JSONArray noteInfoJsonArray = jsonOutput.getJSONArray("noteInfo");
                for (int i = 0; i < noteInfoJsonArray.length(); i++) {
                    JSONObject noteInfo = noteInfoJsonArray.getJSONObject(i);
                    // Only entries without a "status" field are stored locally
                    try {
                        noteInfo.getString("status");
                    } catch (JSONException e) {
                        if ("No value for status".equalsIgnoreCase(e.getMessage())) {
                            noteDao = new com.minodex.ektab.book.NoteDao(context);
                            // countNotes is queried again for every note, so each insert gets the
                            // count that exists at that moment, including notes inserted earlier
                            // in this loop.
                            noteDao.insertNote(new com.minodex.ektab.database.BookDao().countNotes(context),
                                    noteInfo.getInt("Current_Page"),
                                    noteInfo.getInt("Chapter_Id"),
                                    "",
                                    "",
                                    noteInfo.getInt("Total_Page"),
                                    "",
                                    noteInfo.getString("Notes_Values"), preferences.getString("bookid", ""));
                        }
                    }
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
