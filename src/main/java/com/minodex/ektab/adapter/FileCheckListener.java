/*
 * Toggles a file row's flagged state on tap, sets the row's checkbox to match, and adds or removes
 * the entry's getAuthor value in the fragment's selected paths.
 */
package com.minodex.ektab.adapter;

import android.view.View;

import com.minodex.ektab.epub.ViewHolder;
import com.minodex.ektab.highlight.Annotation;

class FileCheckListener implements View.OnClickListener {
	final FileRowAdapter adapter;
	private final Annotation annot;
	private final View  vi;

	FileCheckListener(FileRowAdapter adapter, Annotation annot, View vi) {
		this.adapter = adapter;
		this.annot = annot;
		this.vi = vi;
	}

	@Override
	public void onClick(View v) {
		annot.toggleFlagged();
		// Stores this row's holder in the adapter's shared field, replacing whatever getView last
		// put there.
		adapter.holder = (ViewHolder) vi.getTag();
		adapter.holder.getCheckBox().setChecked((annot.isFlagged()));

		if (adapter.holder.getCheckBox().isChecked()) {
			// The contains check keeps this listener from adding the same value twice.
			if (!adapter.selection.getSelectedPaths().contains(
					annot.getAuthor())) {
				adapter.selection.getSelectedPaths().add(annot.getAuthor());
			}
		} else {
			if (adapter.selection.getSelectedPaths().contains(
					annot.getAuthor())) {
				adapter.selection.getSelectedPaths().remove(annot.getAuthor());
			}
		}

	}
}
