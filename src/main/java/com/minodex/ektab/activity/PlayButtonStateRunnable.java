/*
 * Sets the play button's tag and icon from a state code: 0 shows play, 1 shows pause, and any
 * other value leaves the button as it is.
 */
package com.minodex.ektab.activity;

import com.minodex.ektab.R;

class PlayButtonStateRunnable implements Runnable {
    final EpubReaderActivity.JSInterface jsInterface;

    private final int state;

    PlayButtonStateRunnable(EpubReaderActivity.JSInterface jsi, int state) {
        this.jsInterface = jsi;
        this.state = state;
    }

    public void run() {

        // The tag set here picks the branch PlayPauseClickListener takes on the next click;
        // touching the view needs the UI thread.
        switch (state) {
            case 0:
                jsInterface.activity.epPlay.setTag("play");
                jsInterface.activity.epPlay.setImageResource(R.drawable.play_icon);
                break;
            case 1:
                jsInterface.activity.epPlay.setTag("pause");
                jsInterface.activity.epPlay.setImageResource(R.drawable.pause_icon);
                break;

            default:
                break;
        }
    }
}
