/*
 * Cancels the toast it was given when run, letting a caller post it to hide that toast at a chosen
 * time.
 */
package com.minodex.ektab.activity;

import android.widget.Toast;

 class ToastCanceler implements Runnable {
    final EpubReaderActivity activity;

    private final Toast toast;

    ToastCanceler(EpubReaderActivity activity, Toast toast) {
        this.activity = activity;
        this.toast = toast;
    }

    @Override
    public void run() {
        toast.cancel();
    }
}
