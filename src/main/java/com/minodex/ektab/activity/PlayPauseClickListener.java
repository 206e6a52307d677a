/*
 * Cycles the play button through three tags: play starts audio in the page script, pause pauses
 * the overlay player, and continue resumes it, switching the icon to match.
 */
package com.minodex.ektab.activity;

import android.util.Log;
import android.view.View;

import com.minodex.ektab.R;

class PlayPauseClickListener implements View.OnClickListener {
    final EpubReaderActivity activity;

    PlayPauseClickListener(EpubReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Stops GestureListener from treating this press as a tap that toggles the header and
        // footer.
        activity.confirmbuttonclick = true;
        Log.i("play im", "cool");
        // The tag must already be set; a null tag would throw on this comparison.
        if (activity.epPlay.getTag().equals("play")) {
            activity.epPlay.setTag("pause");
            activity.epPlay.setImageResource(R.drawable.pause_icon);
            activity.wvERRenderView.loadUrl("javascript:(function(){PlayAudio();})()");
        } else if (activity.epPlay.getTag().equals("pause")) {
            activity.epPlay.setTag("continue");
            // Without an overlay player the pause and resume calls are skipped, while the tag and
            // icon still change.
            if (activity.overlaymp != null)
                activity.overlaymp.pause();

            activity.epPlay.setImageResource(R.drawable.play_icon);
        } else if (activity.epPlay.getTag().equals("continue")) {
            activity.epPlay.setTag("pause");
            if (activity.overlaymp != null)
                activity.overlaymp.start();
            activity.epPlay.setImageResource(R.drawable.pause_icon);
        }


    }
}
