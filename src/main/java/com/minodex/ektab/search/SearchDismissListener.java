package com.minodex.ektab.search;

import android.content.DialogInterface;

// Cancels the running search once the dialog is dismissed
class SearchDismissListener implements DialogInterface.OnDismissListener {
	final SearchDialog owner;

	SearchDismissListener(SearchDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// searchTask is assigned only once a search starts, so this flag keeps a null task from
		// being cancelled.
		if (owner.searchStarted)
			owner.searchTask.cancel(true);

	}
}
