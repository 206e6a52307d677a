/*
 * Fragment that shows a grid of store books for the list named by its Cat_id argument;
 * Store_MainView passes a "search_"-prefixed query or "relatedbooks". onCreateView inflates the
 * grid and reads Cat_id. When online, it resets books and pageIndex and starts LoadBooksTask; when
 * offline, it shows a dialog handled by SeeAllBooksReturnListener. parseBooks turns a JSON reply
 * into StoreItem entries appended to books and records total_books.
 */
package com.minodex.ektab.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.minodex.ektab.R;
import com.minodex.ektab.book.NetworkStatus;
import com.minodex.ektab.util.AelUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeeAllBooks extends Fragment {
	GridView bookGrid;
	SeeAllBooksAdapter listAdapter;
	ArrayList books = new ArrayList();
	StoreItem book;
	String totalBooks, catId, response;
	Activity activity;
	/**
	 * Page counter that starts at 1 and is set back to 1 each time the view is created online.
	 */
	int pageIndex = 1;
	ProgressDialog progressDialog;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	NetworkStatus networkChecker;

	/**
	 * Expects output.Result.status and output.Result.total_books, plus an output.bookinfo array of
	 * objects with id, title, author, thumb_image and price. Entries are appended, not replaced. A
	 * non-success status leaves books unchanged, and an exception part way through the array keeps
	 * the items added before it.
	 */
	public void parseBooks(String response) {

		try {

			JSONObject resultset = new JSONObject(response);
			// output is read with getString and parsed again, so this works whether output arrives
			// as a JSON object or as a JSON-encoded string; Result is handled the same way.
			JSONObject outputset = new JSONObject(
					new JSONObject(resultset.getString("output")).toString());
			JSONObject result = new JSONObject(outputset.getString("Result"));
			String status = result.getString("status");
			if (status.equalsIgnoreCase("success")) {
				totalBooks = result.getString("total_books");
				JSONArray bookArray = outputset.getJSONArray("bookinfo");
				for (int i = 0; i < bookArray.length(); i++) {

					book = new StoreItem();
					JSONObject bookObject = new JSONObject(
							bookArray.getString(i));
					book.setId(bookObject.getString("id"));
					book.setLabel(bookObject.getString("title"));
					book.setAuthor(bookObject.getString("author"));
					book.setThumb(bookObject.getString("thumb_image"));
					book.setPrice(bookObject.getString("price"));
					books.add(book);

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.see_all_books, null);

		bookGrid = (GridView) rootView.findViewById(R.id.grid);

		prefs = AelUtils.getPrefs(activity);
		prefsEditor = prefs.edit();

		Bundle bundle = getArguments();
		// getArguments() must be set before the view is created. Without a Cat_id key, catId keeps
		// its earlier value, which is null the first time.
		if (bundle.containsKey("Cat_id")) {
			catId = bundle.getString("Cat_id");
		}

		if (new NetworkStatus(activity).isOnline()) {
			// A view made again (the pager gets a new adapter) loads from the first page again
			books.clear();
			pageIndex = 1;
			new LoadBooksTask(this).execute();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.app_name)
					.setMessage(R.string.unabletoconnect)
					.setNegativeButton("Ok", new SeeAllBooksReturnListener(this))
					.show();

		}

		return rootView;
	}
}
