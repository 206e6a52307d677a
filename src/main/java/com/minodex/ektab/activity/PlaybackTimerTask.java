/*
 * Polled on a timer thread, stops the overlay player once it reaches endmp, cancels the timer and
 * posts the next highlight step to the UI thread.
 */
package com.minodex.ektab.activity;

import android.util.Log;

import java.util.TimerTask;

class PlaybackTimerTask extends TimerTask {
    final EpubReaderActivity activity;

    PlaybackTimerTask(EpubReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.overlaymp.isPlaying() && activity.overlaymp.getCurrentPosition() >= activity.endmp) {
            activity.overlaymp.pause();
            if (activity.timer != null) {
                // Cancelling from inside run stops later runs, and the null field marks that no
                // timer is active.
                activity.timer.cancel();
                activity.timer = null;
            }
            Log.i("TimerTask 1", (activity.endmp * 1000) + "*_*" + activity.overlaymp.getCurrentPosition());
            activity.runOnUiThread(new HighlightNextRunnable(this));

        }
    }
}
