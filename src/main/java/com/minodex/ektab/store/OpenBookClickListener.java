/*
 * Handles a buy tap on a row of the see-all list. It takes the StoreItem at the row position fixed
 * at construction and, when the device is online, opens Bookview with the item's id in the "id"
 * extra. When offline, it shows a no-connection alert whose Ok button returns to MainActivity.
 */
package com.minodex.ektab.store;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.minodex.ektab.R;
import com.minodex.ektab.book.NetworkStatus;

class OpenBookClickListener implements View.OnClickListener {
	 final SeeAllBooksAdapter adapter;
	 private final int position;

	OpenBookClickListener(final SeeAllBooksAdapter adapter, final int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		// Also stores the item in the adapter's shared book field, replacing whatever getView left
		// there.
		adapter.book = (StoreItem) adapter.fragment.books.get(position);
		String productId = adapter.book.getId();
		adapter.fragment.networkChecker = new NetworkStatus(adapter.fragment.activity);
		if (adapter.fragment.networkChecker.isOnline()) {
			 Intent intent = new Intent(adapter.fragment.activity, Bookview.class);
		     intent.putExtra("id", productId );
		     adapter.fragment.startActivity(intent);
		} else {
			new AlertDialog.Builder(adapter.fragment.activity)
			.setTitle(R.string.app_name).setMessage(R.string.unabletoconnect)
			.setNegativeButton("Ok", new OpenMainDialogListener(this))
			.show();
		}
	}
}
