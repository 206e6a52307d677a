/*
 * Passes the note dialog's text to MuPDFActivity.saveNote when Save is pressed; saveNote chooses
 * between update and insert and ignores empty text.
 */
package com.minodex.ektab.sideload;

import android.content.DialogInterface;
import android.widget.EditText;

class SaveNoteClickListener implements DialogInterface.OnClickListener {
    final MuPDFActivity activity;

    SaveNoteClickListener(MuPDFActivity activity, EditText text) {
        this.activity = activity;
        this.textField = text;
    }

    private final EditText textField;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String text = textField.getText().toString();
        activity.saveNote(text);
    }
}
