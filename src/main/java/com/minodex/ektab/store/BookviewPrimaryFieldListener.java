package com.minodex.ektab.store;

import android.view.View;

import com.minodex.ektab.util.AppConfig;

class BookviewPrimaryFieldListener implements View.OnClickListener {
	final Bookview bookview;
	BookviewPrimaryFieldListener(Bookview bookview) {
		this.bookview = bookview;
	}
	@Override
	public void onClick(View v) {
		AppConfig.storeSearchMode = true;
		AppConfig.storeSearchQuery = bookview.primaryField.getText().toString();
		bookview.finish();
 	}
}
