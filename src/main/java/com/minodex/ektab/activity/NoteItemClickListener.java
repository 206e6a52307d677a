package com.minodex.ektab.activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.minodex.ektab.adapter.PdfNoteAdapter;
import com.minodex.ektab.highlight.ReadingSession;
import com.minodex.ektab.util.AppConfig;

/**
 * Listener for handling note list item click and update the view accordingly.
 */
class NoteItemClickListener implements AdapterView.OnItemClickListener {

	final PDFReaderActivity pdfReaderActivityRef;
	private PdfNoteAdapter adapter;
	AlertDialog dialog;

	public NoteItemClickListener(PDFReaderActivity pdfReaderActivity, PdfNoteAdapter adapter, AlertDialog dialog) {
		super();
		pdfReaderActivityRef = pdfReaderActivity;
		this.adapter = adapter;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        // Retrieve the clicked note.
        ReadingSession note = (ReadingSession) adapter.getItem(position);
        pdfReaderActivityRef.prefs.edit().putInt("addnote_id", note.getVersion()).commit();
        // AppConfig.pdfPageNumber is compared with the note's row id as the current page. A
        // different page needs a full reload; the same page only redisplays the note.
        if (AppConfig.pdfPageNumber != note.getRowId()) { // Check for page equality.

            // Update the shared preferences.
            SharedPreferences.Editor prefEdit = pdfReaderActivityRef.prefs.edit();
            // Both branches write the same two preferences before the page load or the note
            // display starts.
            prefEdit.putString("addnotedetails", note.getLastSync()).commit();
            prefEdit.putInt("addnotepage", note.getRowId()).commit();

            // Remember the note's page and load that page.
            AppConfig.pdfPageNumber = note.getRowId();
            // PdfLoadTask runs asynchronously, so the dialog below is shown before the new page
            // has finished loading.
            new PdfLoadTask(pdfReaderActivityRef, pdfReaderActivityRef).execute(new Void[0]);
        } else {

            // Update the shared preferences.
            SharedPreferences.Editor prefEdit = pdfReaderActivityRef.prefs.edit();
            prefEdit.putString("addnotedetails", note.getLastSync()).commit();
            prefEdit.putInt("addnotepage", note.getRowId()).commit();

            // The note is on the current page; show it without reloading.
            AppConfig.pdfPageNumber = note.getRowId();
            pdfReaderActivityRef.showAddNoteDialog();
        }
        dialog.dismiss(); // close the list once a note is chosen.
	}

}
