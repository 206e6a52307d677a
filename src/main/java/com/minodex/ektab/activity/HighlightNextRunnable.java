/*
 * Calls highLightNext in the render page; PlaybackTimerTask posts it to the UI thread when a clip
 * segment ends.
 */
package com.minodex.ektab.activity;

class HighlightNextRunnable implements Runnable {
    final PlaybackTimerTask task;

    HighlightNextRunnable(PlaybackTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.wvERRenderView.loadUrl("javascript:(function(){highLightNext();})()");
    }
}
