/*
 * Watches touches on the reader; returning false leaves every event unconsumed, so later handlers
 * still receive it.
 */
package com.minodex.ektab.activity;

import android.view.MotionEvent;
import android.view.View;

class ReaderTouchListener implements View.OnTouchListener {
    final EpubReaderActivity activity;

    ReaderTouchListener(EpubReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float touchX = event.getX();
            float touchY = event.getY();

            int quarter = activity.reader_layout.getWidth() / 4;

        }
        return false;
    }

}
