/*
 * Opens the book detail screen for one cell of the see-all grid, but only when the device reports
 * that it is online. Otherwise it shows an alert whose Ok button goes back to MainActivity through
 * BookErrorHomeListener.
 */
package com.minodex.ektab.store;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.minodex.ektab.R;
import com.minodex.ektab.book.NetworkStatus;

class BookOpenListener implements View.OnClickListener {
    final SeeAllBooksAdapter adapter;
	
	 private final int position;
	
	 BookOpenListener(SeeAllBooksAdapter adapter,int position) {
		 this.adapter=adapter;
			 this.position = position;
	 }

	@Override
	public void onClick(View v) {
		// The clicked item is kept in the adapter's shared book field before its id is read for
		// the intent extra.
		adapter.book = (StoreItem) adapter.fragment.books.get(position);

		String productId = adapter.book.getId();
			
			// A new NetworkStatus is built on each click and kept on the fragment, so the check
			// reflects the connection at tap time.
			adapter.fragment.networkChecker = new NetworkStatus(adapter.fragment.activity);

			if (adapter.fragment.networkChecker.isOnline()) {

				Intent intent = new Intent(adapter.fragment.activity, Bookview.class);
				intent.putExtra("id", productId);
				adapter.fragment.startActivity(intent);
				
			} else {
				new AlertDialog.Builder(adapter.fragment.activity).setTitle(R.string.app_name)
				.setMessage(R.string.unabletoconnect).setNegativeButton("Ok", new BookErrorHomeListener(this)).show();
			}
			
    }}
