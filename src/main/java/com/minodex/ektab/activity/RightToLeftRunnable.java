/*
 * Wraps the activity's RightToLeft page turn in a Runnable for the JavaScript interface that holds
 * it.
 */
package com.minodex.ektab.activity;

class RightToLeftRunnable implements Runnable {
    final EpubReaderActivity.JSInterface jsInterface;

    RightToLeftRunnable(EpubReaderActivity.JSInterface jsi) {
        this.jsInterface = jsi;
    }

    public void run() {
        jsInterface.activity.RightToLeft();

    }
}
