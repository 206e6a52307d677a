/*
 * Click handler for a Bookview. It turns on the shared AppConfig.storeSearchMode, uses
 * primaryField's text as the store query, then closes that Bookview.
 */
package com.minodex.ektab.store;

import android.view.View;

import com.minodex.ektab.util.AppConfig;

class BookviewAuthorSearchListener implements View.OnClickListener {
	final Bookview bookview;
	BookviewAuthorSearchListener(Bookview bookview) {
		this.bookview = bookview;
	}
	@Override
	public void onClick(View v) {
		AppConfig.storeSearchMode = true;
		AppConfig.storeSearchQuery = bookview.primaryField.getText().toString();
		bookview.finish();
 	}
}
