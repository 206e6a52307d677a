/*
 * Loads one book's details for the Bookview screen and fills that screen's views. onPreExecute
 * shows the loading indicator. doInBackground fetches the SOAP reply for bookId and has Bookview
 * parse it into bookDetails and relatedBooks, off the UI thread. onPostExecute then runs
 * showDetails, which hides the indicator and copies the parsed values into the views. An empty
 * bookDetails map instead shows a dialog whose button closes the screen.
 */
package com.minodex.ektab.store;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.minodex.ektab.R;
import com.minodex.ektab.database.BookDao;
import com.minodex.ektab.webservice.SoapClient;
import com.minodex.ektab.util.AelUtils;

/**
 * 
 * This asynctask loads and shows the details of a book.
 * 
 */
public class BookDetailsTask extends AsyncTask<Void, Void, Void> {
    /**
     * The screen whose views and parsed maps this task reads and writes;
     * BookDetailsDismissListener reaches it through this field to finish it.
     */
    final Bookview bookView;
    String bookId;

    public BookDetailsTask(final Bookview bookView, final String bookId) {
        this.bookView = bookView;
        this.bookId = bookId;

    }

    @Override
    protected Void doInBackground(final Void... params) {
        Log.i("KCR", "id is "+ bookId);
        AelUtils.logInfo("The Bookid in Book Details in Individual value"
                + bookId + "---"
                + AelUtils.getSavedInt(bookView, "UserId", 0));

        // The raw reply goes unchanged to parseBookDetails, and showDetails later reads only what
        // that call leaves in bookDetails and relatedBooks.
        String result = new SoapClient(bookView).fetchBookDetail(bookId);
        Log.i("KCR", "Result is "+ result);
        bookView.parseBookDetails(result);

        return null;
    }
    
    @Override
    protected void onPostExecute(Void result) {
        showDetails(result);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        AelUtils.showLoading(bookView);
        super.onPreExecute();
    }

    /**
     * The result argument is not used; all data comes from bookView. Any exception, such as a
     * missing key or a non-numeric rating, goes to the catch, so views set before it keep their
     * new values and the rest keep their old ones.
     */
    protected void showDetails(Void result) {
        AelUtils.hideLoading(bookView);
        try {
            bookView.headerTitle.setTextColor(Color.BLACK);
            bookView.descriptionText.setTextColor(Color.BLACK);

            bookView.headerTitle.setText(bookView.bookDetails.get("title"));
            bookView.buyButton.setVisibility(View.VISIBLE);

            bookView.categoryText.setText(bookView.bookDetails.get("category"));

            // Header title, category and buy button visibility are set above this check, so they
            // change even when the map is empty.
            if (!bookView.bookDetails.isEmpty()) {
                bookView.bookTitle.setText(bookView.bookDetails.get("title"));
                bookView.isbnText.setText(bookView.bookDetails.get("ispn"));
                bookView.relatedBooksLabel.setText(R.string.relatedbooks);

                // Author, publication date and publisher overwrite their views only when the value
                // is non-empty; otherwise the text already in the layout stays.
                if (bookView.bookDetails.get("author").length() > 0) {
                    bookView.authorText.setText(bookView.bookDetails.get("author"));
                }
                if (bookView.bookDetails.get("description").length() > 0) {

                    // Adds no extra spacing and doubles the line height.
                    bookView.descriptionText.setLineSpacing(0, 2);
                    // Long descriptions are cut and the more button is shown
                    if (bookView.bookDetails.get("description").length() > 300) {

                        // Example: a 450-character description keeps characters 0 to 299, while
                        // one of exactly 300 characters takes the else branch and is shown whole
                        // with the more button hidden.
                        String text = bookView.bookDetails.get("description")
                                .substring(0, 300);
                        bookView.descriptionText.setText(text);
                        // Each of the three description branches sets the height to WRAP_CONTENT,
                        // so the view sizes to whatever text it now holds.
                        LayoutParams bookViewShortDescParams = bookView.descriptionText
                                .getLayoutParams();
                        bookViewShortDescParams.height = LayoutParams.WRAP_CONTENT;
                        bookView.descriptionText
                                .setLayoutParams(bookViewShortDescParams);
                        bookView.moreButton.setVisibility(View.VISIBLE);
                    } else {
                        bookView.descriptionText.setText(bookView.bookDetails
                                .get("description"));
                        LayoutParams bookViewShortDescParams = bookView.descriptionText
                                .getLayoutParams();
                        bookViewShortDescParams.height = LayoutParams.WRAP_CONTENT;
                        bookView.descriptionText
                                .setLayoutParams(bookViewShortDescParams);
                        bookView.moreButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    bookView.descriptionText
                            .setText(R.string.not_specified);
                    LayoutParams bookViewShortDescParams = bookView.descriptionText
                            .getLayoutParams();
                    bookViewShortDescParams.height = LayoutParams.WRAP_CONTENT;
                    bookView.descriptionText
                            .setLayoutParams(bookViewShortDescParams);
                    bookView.moreButton.setVisibility(View.INVISIBLE);
                }
                if (bookView.bookDetails.get("publication_date")
                        .length() > 0) {
                    bookView.publicationDateText
                            .setText(bookView.bookDetails
                                    .get("publication_date"));
                }
                if (bookView.bookDetails.get("publishing_house")
                        .length() > 0) {
                    bookView.publisherText
                            .setText(bookView.bookDetails
                                    .get("publishing_house"));
                }

                Log.i("test rating",
                        "" + bookView.bookDetails.get("rating") + "");
                Log.i("test ratingcount",
                        "" + bookView.bookDetails.get("rating_count") + "");
                bookView.rating = bookView.bookDetails.get("rating");
                bookView.ratingCount = bookView.bookDetails.get("rating_count");
                // Ratings arrive on a 0-100 scale and are shown as 0-5 stars
                if (Integer
                        .parseInt(bookView.bookDetails.get("rating_count")) > 0) {
                    // Example: rating "70" and rating_count "3" give 70 / 20 = 3.5, so the text is
                    // the average label, then "3.5 (3", then the vote label.
                    bookView.ratingSummaryText
                            .setText(bookView
                                    .getResources()
                                    .getString(
                                            R.string.average)
                                    + Float.parseFloat(bookView.rating) / 20
                                    + " ("
                                    + bookView.ratingCount
                                    + bookView
                                            .getResources()
                                            .getString(
                                                    R.string.vote));
                } else {
                    bookView.ratingSummaryText
                            .setText(R.string.no_votes);
                }

                // The bar gets rating / 20 even when there are no votes, so a rating of "0" shows
                // zero stars.
                bookView.ratingBar
                        .setRating(Float.parseFloat(bookView.bookDetails
                                .get("rating")) / 20);
                // The checks run in order: a book already downloaded on the device shows the read
                // label even if it is also purchased. Next, an is_purchased value of "Y" in any
                // case shows download. Otherwise the price is shown, for example "$ 4.99".
                if (new BookDao().isBookDownloaded(bookView.bookDetails
                        .get("book_id").toString(), bookView)) {
                    Log.i("KCR", "purchase text-1");
                    bookView.buyButton
                            .setText(R.string.readbook);
                } else if (bookView.bookDetails.get("is_purchased")
                        .equalsIgnoreCase("Y")) {
                    Log.i("KCR", "purchase text-2");
                    bookView.buyButton
                            .setText(R.string.download);
                } else {
                    Log.i("KCR", "purchase text-3");
                    bookView.buyButton.setText("$ "
                            + bookView.bookDetails.get("price"));
                }
                bookView.imageLoader.displayImage(
                        bookView.bookDetails.get("full_image"),
                        bookView.coverImage);

                // Uses the cover view's width at the time of this call; the image itself may still
                // be loading.
                bookView.buyButton.setWidth(bookView.coverImage.getWidth());

                Log.i("test", "books......>"
                        + bookView.relatedBooks.size());
                // With at least one related book, a BookThumbAdapter fills the related view and
                // the "none" text is hidden; with none, the whole related layout is hidden
                // instead.
                if (bookView.relatedBooks.size() > 0) {
                    bookView.relatedAdapter = new BookThumbAdapter(
                            bookView, bookView.relatedBooks);
                    bookView.relatedBooksView.setAdapter(bookView.relatedAdapter);
                    bookView.noRelatedText
                            .setVisibility(View.GONE);
                    bookView.relatedBooksLayout
                            .setVisibility(View.VISIBLE);
                } else {
                    bookView.relatedBooksLayout.setVisibility(View.GONE);
                    bookView.noRelatedText
                            .setVisibility(View.VISIBLE);
                }
                bookView.bookDetails.get("title");
            } else {
                // The OK button's BookDetailsDismissListener finishes the screen.
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        bookView);
                builder.setTitle(R.string.storeview)
                        .setMessage(R.string.nobookdetails)
                        .setPositiveButton("Ok",
                                new BookDetailsDismissListener(this))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
}
