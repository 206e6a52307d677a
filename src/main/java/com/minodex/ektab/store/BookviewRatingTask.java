/*
 * Sends one rating to the server off the UI thread and then shows the server's updated average.
 * sendRating stores the raw reply in response, which applyRating later parses on the UI thread;
 * the two must run in that order, as AsyncTask does.
 */
package com.minodex.ektab.store;

import android.os.AsyncTask;
import android.util.Log;

import com.minodex.ektab.R;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.webservice.SoapClient;

import org.json.JSONObject;

public class BookviewRatingTask extends AsyncTask {
    final Bookview bookview;

    String userId;
    String bookId;
    String rating;
    String credential;
    String response;

    BookviewRatingTask(Bookview bookview, String userId,
                       String bookId, String rating, String credential) {
        this.bookview = bookview;
        this.userId = userId;
        this.bookId = bookId;
        this.rating = rating;
        this.credential = credential;
    }


    protected   void applyRating(Void v) {
        try {
            // Reads output.Result from the reply; a null or malformed reply throws and falls to
            // the catch below.
            JSONObject jsonObject = new JSONObject(response).getJSONObject("output").getJSONObject("Result");
            // Any status other than success changes nothing, so the bar keeps the stars the user
            // picked.
            if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                bookview.rating = jsonObject.getString("rating");
                bookview.ratingCount = jsonObject.getString("rating_count");
                if (Integer.parseInt(bookview.ratingCount) > 0) {
                    bookview.ratingText.setText(bookview.getResources().getString(R.string.average) + Float.parseFloat(bookview.rating) / 20 + " (" + bookview.ratingCount + bookview.getResources().getString(R.string.vote));
                } else {
                    bookview.ratingText.setText(R.string.no_votes);
                }
                bookview.ratingBar.setRating(Float.parseFloat(bookview.rating) / 20);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the bar goes back to the last known rating, e.g. "80" shows 4 stars, and
            // a server error alert appears.
            bookview.ratingBar.setRating(Float.parseFloat(bookview.rating) / 20);
            AelUtils.showAlert(bookview, bookview.getResources().getString(R.string.servererror));
        }
        super.onPostExecute(v);
    }


    protected Void sendRating(Void... v) {
        Log.i("RatingID", "XX:"+userId);
        response = new SoapClient(bookview).saveRating(userId, bookId, rating, credential);
        return null;
    }

    @Override
    protected Object doInBackground(Object... v) {
        return sendRating((Void[]) v);
    }

    @Override
    protected void onPostExecute(Object v) {
        applyRating((Void) v);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
