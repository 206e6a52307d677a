/*
 * Acts on an entry picked from the notes list. It stores the entry's version, last-sync string and
 * row id under the addnote preference keys, moves the reader to that page when it differs from the
 * current one, opens the add-note dialog and dismisses the list dialog.
 */
package com.minodex.ektab.sideload;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.minodex.ektab.adapter.PdfNoteAdapter;
import com.minodex.ektab.highlight.ReadingSession;

class NoteItemClickListener implements AdapterView.OnItemClickListener {
	final MuPDFActivity activity;
	PdfNoteAdapter adapter;
	AlertDialog dialog;

	public NoteItemClickListener(MuPDFActivity activity, PdfNoteAdapter adapter, AlertDialog dialog) {
		this.activity = activity;
		this.adapter = adapter;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row id serves as a one-based page number: it is compared with currentPage and shown
		// as child rowId - 1, so row 7 shows child 6.
		ReadingSession pageData = (ReadingSession) adapter.getItem(position);
		// Both branches write the same three preferences and set currentPage; only the jump to the
		// page differs.
		if (activity.currentPage != pageData.getRowId()) {
			activity.prefsEditor.putInt("addnote_id", pageData.getVersion())
					.commit();
			activity.prefsEditor.putString("addnotedetails",
					pageData.getLastSync()).commit();
			activity.prefsEditor.putInt("addnotepage", pageData.getRowId())
					.commit();

			activity.currentPage = pageData.getRowId();
			activity.readerView
					.setDisplayedViewIndex(pageData.getRowId() - 1);
			activity.showAddNoteDialog();
		} else {
			activity.prefsEditor.putInt("addnote_id", pageData.getVersion())
					.commit();
			activity.prefsEditor.putString("addnotedetails",
					pageData.getLastSync()).commit();
			activity.prefsEditor.putInt("addnotepage", pageData.getRowId())
					.commit();

			activity.currentPage = pageData.getRowId();
			activity.showAddNoteDialog();
		}
		dialog.dismiss();

	}

}
