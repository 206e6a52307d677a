/*
 * Asks the render web view for the on-screen box of the element whose id is strAnchor, passes its
 * edges to logRect and its left edge to setxy, then clears strAnchor.
 */
package com.minodex.ektab.activity;

class AnchorRectRunnable implements Runnable {
    final EpubReaderActivity.JSInterface jsInterface;

    AnchorRectRunnable(EpubReaderActivity.JSInterface jsi) {
        this.jsInterface = jsi;
    }

    public void run() {
        String method = "function f(){var r = document.getElementById('"
                + jsInterface.activity.strAnchor + "').getBoundingClientRect();"
                + "window.interface.logRect(r.left,r.top,r.right,r.bottom);"
                + "return r.left; } window.interface.setxy(f());";
        jsInterface.activity.wvERRenderView.loadUrl("javascript:(function(){" + method + "})()");
        jsInterface.activity.strAnchor = null;
    }
}
