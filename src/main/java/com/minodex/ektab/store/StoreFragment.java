/*
 * Shows the store home screen. onCreateView inflates the list and starts LoadStoreTask, which
 * calls parseStoreResponse off the UI thread and then builds a StoreAdapter from the banners and
 * categories lists filled here. Parsing turns the homepage JSON into objects:
 * output.Result.status, output.category_details and output.Banner become BookSection, BookBean and
 * BookSummary objects.
 */
package com.minodex.ektab.store;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.minodex.ektab.R;
import com.minodex.ektab.book.NetworkStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Displays the banners and shop categories.
 */
public class StoreFragment extends Fragment {

    /**
     * Bound in onCreateView; LoadStoreTask sets its adapter once loading ends.
     */
    ListView bookList;

    private static ArrayList bannerCache = new ArrayList();
    private static ArrayList categoryCache = new ArrayList();
    BookSection currentCategory;
    BookBean currentBook;
    BookSummary currentBanner;

    ArrayList currentBooks;
    int loadedCount = 0, bannerCount = 0, errorCount = 0;
    ArrayList pendingBooks = new ArrayList(), pendingBanners = new ArrayList();
    /**
     * Read by LoadStoreTask after parsing.
     */
    ArrayList banners = new ArrayList();


    ArrayList categories = new ArrayList();

    /**
     * Parsing stops at the first missing key or bad value; the exception is printed, and whatever
     * the new lists already hold stays. The Result status gates only the banners, so categories
     * are kept whatever the status.
     */
    public void parseStoreResponse(String json) {

        String status = "ff";

        try {
            JSONObject mainObject = new JSONObject(json);
            JSONObject outObj = mainObject.getJSONObject("output");
            JSONObject resultObject = outObj.getJSONObject("Result");
            status = resultObject.getString("status");
            JSONArray categoryArray = outObj.getJSONArray("category_details");
            // categories and banners are replaced on each call, so a second call (the view made
            // again) shows each banner once.
            categories = new ArrayList();
            banners = new ArrayList();

            JSONObject categoryObject;

            for (int i = 0; i < categoryArray.length(); i++) {
                // create main category
                currentCategory = new BookSection();
                categoryObject = categoryArray.getJSONObject(i);
                currentCategory.setSectionId(categoryObject.getString("id"));

                // The Arabic name is kept in sectionArabicTitle; StoreAdapter shows it when the language
                // is "ar".
                currentCategory.setSectionTitle(categoryObject.getString("category_name_en"));
                currentCategory.setSectionArabicTitle(categoryObject.getString("category_name_ar"));
                currentBooks = new ArrayList();

                // A category with no category_books key is dropped, so adapter row indexes count
                // only categories that have a book array. A category with an empty array is kept
                // with zero books.
                if (categoryObject.has("category_books")) {
                    JSONArray bookArray = categoryObject.getJSONArray("category_books");
                    Log.i("terst length","gggg"+bookArray.length());
                    for (int j = 0; j < bookArray.length(); j++) {
                        currentBook = new BookBean();

                        JSONObject bookObject = bookArray.getJSONObject(j);

                        // Values are stored crosswise: title holds the JSON id, author the
                        // thumbnail URL, id the title, thumbnail the rating, price the author and
                        // description the price. StoreAdapter and openBook read them with the same
                        // mapping, so both sides must change together.
                        currentBook.setTitle(bookObject.getString("id"));
                        currentBook.setAuthor(bookObject.getString("thumb_image"));
                        currentBook.setId(bookObject.getString("title"));
                        currentBook.setThumbnail(bookObject.getString("rating"));

                        currentBook.setPrice(bookObject.getString("author"));
                        currentBook.setDescription(bookObject.getString("price"));

                        currentBooks.add(currentBook);
                    }

                    currentCategory.setBooks(currentBooks);
                    categories.add(currentCategory);
                }
            }
            System.out.println("testcategory_list==>"+categories.size());
            //parse the banners

            JSONObject bannerObject;


            if (outObj.has("Banner")) {
                JSONArray bannerArray = outObj.getJSONArray("Banner");
                // Banners are added only when status equals "success", ignoring case; any other
                // status leaves banners empty.
                if (status.equalsIgnoreCase("success")) {
                    for (int k = 0; k < bannerArray.length(); k++) {
                        currentBanner = new BookSummary();

                        bannerObject = bannerArray.getJSONObject(k);

                        currentBanner.setId(bannerObject.getString("banner_id"));
                        // title gets the image URL, which ImageHandler uses as the bitmap cache
                        // key, and thumb gets the link URL.
                        currentBanner.setTitle(bannerObject.getString("banner_image"));
                        currentBanner.setThumb(bannerObject.getString("banner_url"));
                        banners.add(currentBanner);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        System.out.println("storelist");
        NetworkStatus networkChecker = new NetworkStatus(getActivity());

        View rv = inflater.inflate(R.layout.store_list, container, false);
        bookList = (ListView) rv.findViewById(R.id.pull_refresh_list);

        // Each new view starts a new fetch, and the list stays without an adapter until the task
        // finishes.
        new LoadStoreTask(this).execute();

        return rv;
    }


}
