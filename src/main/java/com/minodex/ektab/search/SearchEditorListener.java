/*
 * Starts a search when the keyboard's search action is pressed, using the field's text as the
 * query.
 */
package com.minodex.ektab.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.minodex.ektab.R;

class SearchEditorListener implements TextView.OnEditorActionListener {
	final SearchDialog owner;

	SearchEditorListener(SearchDialog owner) {
		this.owner = owner;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			owner.hideKeyboard();
			owner.initialQuery = owner.findInput.getText().toString();
			owner.noItemView.setText("");
			// Queries need at least four characters: "whal" starts a search, while "cat" only
			// shows the hint toast.
			if (owner.initialQuery.length() > 3) {
				owner.startSearch();
			} else {

				Toast.makeText(owner.context, R.string.validtext,
						Toast.LENGTH_LONG).show();
			}
		}
		// Returning false leaves the editor's default handling of the action in place.
		return false;

	}
}
