/*
 * Dialog button handler that finishes the Bookview screen held by the given BookDetailsTask when
 * its button is pressed.
 */
package com.minodex.ektab.store;

import android.content.DialogInterface;

class BookDetailsDismissListener implements DialogInterface.OnClickListener {

    final BookDetailsTask task;

    BookDetailsDismissListener(BookDetailsTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.bookView.finish();
    }

}
