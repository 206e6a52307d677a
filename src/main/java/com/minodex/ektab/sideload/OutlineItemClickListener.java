/*
 * Moves the reader to the entry picked from the bookmark list and closes the list dialog.
 */
package com.minodex.ektab.sideload;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.minodex.ektab.adapter.PdfBookmarkAdapter;
import com.minodex.ektab.highlight.ReadingProgress;

class OutlineItemClickListener implements AdapterView.OnItemClickListener {
	final MuPDFActivity activity;
	PdfBookmarkAdapter adapter;
	AlertDialog dialog;

	public OutlineItemClickListener(MuPDFActivity activity, PdfBookmarkAdapter adapter, AlertDialog dialog) {
		this.activity = activity;
		this.adapter = adapter;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ReadingProgress pageData = (ReadingProgress) adapter.getItem(position);
		// The chapter index is one-based and view indices are zero-based, so index 3 shows child
		// 2.
		activity.readerView.setDisplayedViewIndex(pageData.getChapterIndex() - 1);
		dialog.dismiss();

	}

}
