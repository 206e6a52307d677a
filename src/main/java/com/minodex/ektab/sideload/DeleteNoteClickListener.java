/*
 * Deletes the note whose id is held in preferences when its dialog button is pressed. After the
 * delete, all three note keys are reset, so the next add-note dialog opens empty. A toast then
 * confirms the deletion.
 */
package com.minodex.ektab.sideload;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.minodex.ektab.R;
import com.minodex.ektab.book.NoteDao;

class DeleteNoteClickListener implements DialogInterface.OnClickListener {
    final MuPDFActivity activity;

    DeleteNoteClickListener(MuPDFActivity activity, SharedPreferences prefs) {
        this.activity = activity;
        this.prefs = prefs;
    }

    private final SharedPreferences prefs;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NoteDao dao = new NoteDao(activity);
        // With no stored id, the default 0 is passed to deleteNote.
        int addnote_id = prefs.getInt("addnote_id", 0);
        dao.deleteNote(addnote_id);

        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("addnotedetails", "");
        prefsEditor.putInt("addnotepage", 0);
        prefsEditor.putInt("addnote_id", 0);
        prefsEditor.commit();

        Toast.makeText(activity, activity.getResources().getString(R.string.noteDeleted), Toast.LENGTH_SHORT).show();
    }
}
