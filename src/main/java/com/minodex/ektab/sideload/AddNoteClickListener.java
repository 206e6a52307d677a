/*
 * Click handler that opens the reader's add-note dialog through MuPDFActivity.showAddNoteDialog.
 */
package com.minodex.ektab.sideload;

import android.view.View;

class AddNoteClickListener implements View.OnClickListener {
    final MuPDFActivity activity;

    AddNoteClickListener(MuPDFActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showAddNoteDialog();
    }
}
