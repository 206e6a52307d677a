/*
 * Dialog button handler for ReceiptVerifyTask's offline dialog. It finishes the book screen and
 * then starts MainActivity from it, so the user ends up on the main screen.
 */
package com.minodex.ektab.store;

import android.content.DialogInterface;
import android.content.Intent;

import com.minodex.ektab.activity.MainActivity;

class GoToMainListener implements DialogInterface.OnClickListener {

    final ReceiptVerifyTask task;

    GoToMainListener(ReceiptVerifyTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        task.bookView.finish();
        Intent intent = new Intent(task.bookView, MainActivity.class);
        task.bookView.startActivity(intent);
    }

}
