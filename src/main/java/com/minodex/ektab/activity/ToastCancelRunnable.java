/*
 * Holds the activity and the toast it is given; run() only cancels the toast, so posting it to a
 * handler ends the toast at that moment.
 */
package com.minodex.ektab.activity;

import android.widget.Toast;

/**
 * Cancels the given toast.
 */
class ToastCancelRunnable implements Runnable{
    final EpubReaderActivity activity;
    private final Toast toast;
    ToastCancelRunnable(EpubReaderActivity epubReaderActivity, Toast toast) {
        activity = epubReaderActivity;
        this.toast = toast;
    }

    @Override
    public void run() {
        toast.cancel();
    }
}
