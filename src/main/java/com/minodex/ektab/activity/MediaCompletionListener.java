/*
 * When the overlay player finishes, marks playback complete, frees the player, turns the button
 * back to play and stops the polling timer.
 */
package com.minodex.ektab.activity;

import android.media.MediaPlayer;
import android.util.Log;

import com.minodex.ektab.R;

class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    final EpubReaderActivity activity;

    MediaCompletionListener(EpubReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.completed = true;

        // The player state can only be queried before it is released
        Log.i("overlaymp onCompletion", "" + activity.overlaymp.isPlaying());

        activity.overlaymp.reset();
        activity.overlaymp.release();

        // The continue tag sends the next button click to the resume branch of
        // PlayPauseClickListener.
        activity.epPlay.setTag("continue");
        activity.epPlay.setImageResource(R.drawable.play_icon);

        if (activity.timer != null) {
            activity.timer.cancel();
        }

    }
}
