/*
 * Save button for the note dialog. A non-empty note is saved with the dialog's title text as its
 * selected text, and the menu and header/footer are hidden. The shared boolNeedSync flag is raised
 * so the next exit through the reader's exit control offers a sync.
 */
package com.minodex.ektab.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

class SaveNoteClickListener implements DialogInterface.OnClickListener {

	final EpubReaderActivity epubReaderActivityRef;
	private final EditText addNoteText;
	private final TextView titleView;

	SaveNoteClickListener(EpubReaderActivity epubReaderActivity,
			EditText noteTxt, TextView title) {

		epubReaderActivityRef = epubReaderActivity;
		addNoteText = noteTxt;
		titleView = title;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		String noteText = addNoteText.getText().toString();
		String selectedText = titleView.getText().toString();

		// An empty note saves nothing and leaves boolNeedSync as it was.
		if (noteText.length() > 0) {
			epubReaderActivityRef.saveNote(noteText, selectedText);
			epubReaderActivityRef.mMenuVisible = false;
			epubReaderActivityRef.setVisibleHeaderFooter(View.INVISIBLE);

			EpubReaderActivity.boolNeedSync = true;
		}

	}

}
