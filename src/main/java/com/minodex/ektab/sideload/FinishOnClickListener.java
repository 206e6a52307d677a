/*
 * Dialog button handler that finishes the activity; onCreate attaches it to the open-failure
 * alert, so dismissing that alert closes the reader.
 */
package com.minodex.ektab.sideload;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    final MuPDFActivity activity;

    FinishOnClickListener(MuPDFActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int arg1) {
        activity.finish();
    }
}
