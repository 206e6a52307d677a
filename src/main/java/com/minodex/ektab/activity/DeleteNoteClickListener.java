/*
 * Dialog button handler that deletes the note whose id is stored under addnote_id, clears the
 * saved note preferences and shows a toast.
 */
package com.minodex.ektab.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.minodex.ektab.R;
import com.minodex.ektab.book.NoteDao;

class DeleteNoteClickListener implements DialogInterface.OnClickListener 
{
	final PDFReaderActivity activity;
	
	DeleteNoteClickListener(PDFReaderActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		new NoteDao(activity).deleteNote(activity.prefs.getInt("addnote_id", 0));
		// Resetting addnotepage to 0 keeps PdfLoadTask from reopening the note dialog, which it
		// does only when that value equals the current page number.
		SharedPreferences.Editor ed=activity.prefs.edit();
		ed.putString("addnotedetails","");
		ed.putInt("addnotepage", 0);
		ed.putInt("addnote_id", 0);
		ed.commit();
		Toast.makeText(activity, activity.getResources().getString(R.string.noteDeleted), Toast.LENGTH_SHORT).show();
	}
}
