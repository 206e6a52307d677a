package com.minodex.ektab.store;

import android.content.DialogInterface;
import android.content.Intent;

import com.minodex.ektab.activity.MainActivity;

/**
 * Handles "Ok" on the offline dialog by starting MainActivity; the dialog button itself dismisses
 * the dialog.
 */
class RetryErrorHomeListener implements DialogInterface.OnClickListener {

    final RetryLoadClickListener retryListener;

    RetryErrorHomeListener(RetryLoadClickListener retryListen) {
        this.retryListener=retryListen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(retryListener.adapter.activity.activity, MainActivity.class);
        retryListener.adapter.activity.startActivity(intent);

    }


}
