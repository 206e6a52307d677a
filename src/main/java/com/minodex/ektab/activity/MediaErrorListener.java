/*
 * Logs the error codes and position, then resets the overlay player.
 */
package com.minodex.ektab.activity;

import android.media.MediaPlayer;
import android.util.Log;

class MediaErrorListener implements MediaPlayer.OnErrorListener {
    final EpubReaderActivity activity;

    MediaErrorListener(EpubReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.i("onError", extra + "*" + what + "*" + mp.getCurrentPosition());
        activity.overlaymp.reset();
        // Returning false tells MediaPlayer the error was not handled, so its completion listener
        // is called next.
        return false;
    }
}
