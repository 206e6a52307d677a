/*
 * Shows or hides the play button according to the flag it was built with.
 */
package com.minodex.ektab.activity;

import android.util.Log;
import android.view.View;

class PlayVisibilityRunnable implements Runnable {
    final EpubReaderActivity.JSInterface jsInterface;

    private final boolean visible;

    PlayVisibilityRunnable(EpubReaderActivity.JSInterface jsi, boolean visible) {
        this.jsInterface = jsi;
        this.visible = visible;
    }

    public void run() {
        Log.i("play on visible", "" + visible);
        if (visible) {
            jsInterface.activity.epPlay.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's layout space, so nearby views do not shift.
            jsInterface.activity.epPlay.setVisibility(View.INVISIBLE);
        }
    }
}
