/*
 * Confirms deletion of one note from a dialog. It removes the highlight row with the given id from
 * the database, clears the note's marking in the rendered chapter through JavaScript, shows a
 * toast and flags a sync, in that order.
 */
package com.minodex.ektab.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.minodex.ektab.R;
import com.minodex.ektab.database.BookDao;
import com.minodex.ektab.highlight.HighlightType;
import com.minodex.ektab.util.AelUtils;

class EpubDeleteNoteClickListener implements DialogInterface.OnClickListener {

	final EpubReaderActivity epubReaderActivityRef;
	/**
	 * Database id of the highlight to delete, fixed when the dialog is built.
	 */
	private final int id;

	EpubDeleteNoteClickListener(EpubReaderActivity epubReaderActivity, int _id) {
		super();
		epubReaderActivityRef = epubReaderActivity;
		id=_id;
	}

	/**
	 * The which argument is not checked, so any button this listener is attached to deletes the
	 * note.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Store the changes to database.
		new BookDao().deleteHighlight(epubReaderActivityRef, id);
		
		// Remove the note's highlight from the page.
		String filter = AelUtils
				.getSavedInt(epubReaderActivityRef, "THEMES", 0) == 2 ? HighlightType.REMOVENIGHT.getValue()
				: HighlightType.REMOVE.getValue();

		// The database row is already deleted at this point. The script clears the highlight
		// between the saved addnotestartpos and addnoteendpos, and -1 is passed when either is
		// missing. THEMES value 2 selects REMOVENIGHT; any other value selects REMOVE.
		epubReaderActivityRef.wvERRenderView
		.loadUrl("javascript:(function(){"
				+ "setselectionrange(document.body,"
				+ epubReaderActivityRef.preferences
				.getInt("addnotestartpos",
						-1)
						+ ","
						+ epubReaderActivityRef.preferences.getInt(
								"addnoteendpos", -1) + ",'"
								+ filter + "');" + "})()");
		// Shown after the page script is queued; loadUrl does not wait for the script to finish.
		Toast.makeText(epubReaderActivityRef,
				epubReaderActivityRef.getResources().getString(R.string.noteDeleted), Toast.LENGTH_SHORT)
				.show();
		// The deletion must reach the server, so sync is flagged.
		EpubReaderActivity.boolNeedSync = true;
	}

}
