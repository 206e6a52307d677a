/*
 * Turns gestures on the reader into actions: a long enough horizontal fling turns the page in the
 * direction set by rtl_settings and stops audio, and a confirmed single tap shows or hides the
 * header and footer unless a button click set confirmbuttonclick first.
 */
package com.minodex.ektab.activity;

import android.content.SharedPreferences;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final EpubReaderActivity activity;

    GestureListener(EpubReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {

        // Every fling clears both pending note details, whether or not it turns the page.
        SharedPreferences.Editor editor = activity.preferences.edit();
        editor.putString("addnotedetails", "").commit();
        editor.putString("selectedaddnotedetails", "").commit();

        // Page turns are blocked by noPageMove, while the seek bar is being dragged, and before
        // loading finishes.
        if (!EpubReaderActivity.noPageMove && !activity.tracking && activity.loaded) {
            // Only horizontal travel over 100 pixels counts; a fling from x 300 to x 450 moves 150
            // and is a rightward swipe.
            if (e2.getX() - e1.getX() > 100) {

                // Turning the page ends audio: the flag is cleared and the shared player is
                // stopped and reset.
                if (activity.preferences.getBoolean("playAudio", false)) {
                    editor.putBoolean("playAudio", false).commit();
                    if (EpubReaderActivity.mp != null) {
                        EpubReaderActivity.mp.stop();
                        EpubReaderActivity.mp.reset();
                    }
                }


                // A rightward swipe calls LeftToRight in left-to-right mode and RightToLeft in
                // right-to-left mode; the leftward branch below swaps them.
                if (!activity.preferences.getBoolean("rtl_settings", false)) {
                    activity.LeftToRight();
                } else {
                    activity.RightToLeft();
                }


            } else if (e1.getX() - e2.getX() > 100) {


                if (activity.preferences.getBoolean("playAudio", false)) {
                    editor.putBoolean("playAudio", false).commit();
                    if (EpubReaderActivity.mp != null) {
                        EpubReaderActivity.mp.stop();
                        EpubReaderActivity.mp.reset();
                    }
                }


                if (activity.preferences.getBoolean("rtl_settings", false)) {
                    activity.LeftToRight();

                } else {
                    activity.RightToLeft();

                }


            }
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (!activity.confirmbuttonclick) {
            if (activity.mMenuVisible) {
                activity.mMenuVisible = false;
                activity.setVisibleHeaderFooter(View.INVISIBLE);
            } else {
                activity.mMenuVisible = true;
                activity.setVisibleHeaderFooter(View.VISIBLE);
            }
        }

        // Cleared after every tap, so a button press suppresses only the tap that came with it.
        activity.confirmbuttonclick = false;

        return super.onSingleTapConfirmed(e);
    }
}
