/*
 * Logs the player's position in milliseconds once a seek has finished; it changes no state.
 */
package com.minodex.ektab.activity;

import android.media.MediaPlayer;
import android.util.Log;

class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    final EpubReaderActivity activity;

    SeekCompleteListener(EpubReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Log.i("onSeekComplete", "" + mp.getCurrentPosition());

    }
}
