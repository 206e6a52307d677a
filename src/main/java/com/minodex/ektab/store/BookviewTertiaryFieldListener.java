package com.minodex.ektab.store;

import android.view.View;

import com.minodex.ektab.util.AppConfig;

class BookviewTertiaryFieldListener implements View.OnClickListener {
	final Bookview bookview;

	BookviewTertiaryFieldListener(Bookview bookview) {
		this.bookview = bookview;
	}

	@Override
	public void onClick(View v) {
		AppConfig.storeSearchMode = true;
		AppConfig.storeSearchQuery = bookview.tertiaryField.getText().toString();
		bookview.finish();
	}
}
