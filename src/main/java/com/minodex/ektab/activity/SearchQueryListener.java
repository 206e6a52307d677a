/*
 * Re-runs the book search on every change of the query text and shows a long toast when the shared
 * books list ends up empty. Submitting only clears the search view's focus.
 */
package com.minodex.ektab.activity;

import android.widget.SearchView;
import android.widget.Toast;

import com.minodex.ektab.R;

/**
 * 
 * Searches the books as the query text changes
 * 
 */

class SearchQueryListener implements SearchView.OnQueryTextListener {
	final MainActivity activity;

	SearchQueryListener(MainActivity activityObj) {
		activity = activityObj;
	}
	@Override
	public boolean onQueryTextChange(String newText) {
		activity.searchBooks();
		if (MainActivity.books.size() == 0) {
			Toast.makeText(
					activity.getActivityContext(),
					activity.getResources().getString(R.string.no_books_found)
					, Toast.LENGTH_LONG)
					.show();
		}
		// Returning false leaves the SearchView's default handling in place.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		MainActivity.searchView.clearFocus();
		return false;
	}
}
