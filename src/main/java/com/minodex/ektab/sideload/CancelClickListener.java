/*
 * Dialog button handler that does nothing, so pressing its button only closes the dialog.
 */
package com.minodex.ektab.sideload;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final MuPDFActivity activity;

    CancelClickListener(MuPDFActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
