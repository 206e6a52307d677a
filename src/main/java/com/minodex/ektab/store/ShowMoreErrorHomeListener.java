/*
 * Dialog button handler that reaches the fragment's activity through the ShowMoreClickListener and
 * its adapter to build the intent.
 */
package com.minodex.ektab.store;

import android.content.DialogInterface;
import android.content.Intent;

import com.minodex.ektab.activity.MainActivity;

/**
 * Handles "Ok" on the offline dialog by starting MainActivity; the dialog button itself dismisses
 * the dialog.
 */
class ShowMoreErrorHomeListener implements DialogInterface.OnClickListener {

    final ShowMoreClickListener showMoreListener;

    ShowMoreErrorHomeListener(ShowMoreClickListener showMoreListener) {
        this.showMoreListener=showMoreListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(showMoreListener.adapter.fragment.activity, MainActivity.class);
        // Started through the fragment, and nothing is finished, so the current screens stay under
        // MainActivity.
        showMoreListener.adapter.fragment.startActivity(intent);

    }


}
