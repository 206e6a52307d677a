package com.minodex.ektab.store;

import android.view.View;

import com.minodex.ektab.util.AppConfig;

class BookviewSecondaryFieldListener implements View.OnClickListener {
	final Bookview bookview;
	BookviewSecondaryFieldListener(Bookview bookview) {
		this.bookview = bookview;
	}
	@Override
	public void onClick(View v) {
		AppConfig.storeSearchMode = true;
		AppConfig.storeSearchQuery = bookview.secondaryField.getText().toString();
		bookview.finish();
	}
}
