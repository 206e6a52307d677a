package com.minodex.ektab.store;

import android.view.View;

import com.minodex.ektab.util.AppConfig;

class BookviewCategorySearchListener implements View.OnClickListener {
	final Bookview bookview;

	BookviewCategorySearchListener(Bookview bookview) {
		this.bookview = bookview;
	}

	@Override
	public void onClick(View v) {
		AppConfig.syncInProgress = true;
		AppConfig.pendingPath = bookview.tertiaryField.getText().toString();
		bookview.finish();
	}
}
