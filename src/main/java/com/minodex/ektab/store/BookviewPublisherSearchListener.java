/*
 * Click handler for a Bookview. It turns on the shared AppConfig.storeSearchMode, uses
 * secondaryField's text as the store query, then closes that Bookview.
 */
package com.minodex.ektab.store;

import android.view.View;

import com.minodex.ektab.util.AppConfig;

class BookviewPublisherSearchListener implements View.OnClickListener {
	final Bookview bookview;
	BookviewPublisherSearchListener(Bookview bookview) {
		this.bookview = bookview;
	}
	@Override
	public void onClick(View v) {
		AppConfig.storeSearchMode = true;
		AppConfig.storeSearchQuery = bookview.secondaryField.getText().toString();
		bookview.finish();
	}
}
