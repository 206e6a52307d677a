/*
 * Redraws the stored highlights and notes on the rendered page by calling setselectionrange in the
 * page script for each, with a colour chosen by type and by whether the night theme is on.
 */
package com.minodex.ektab.activity;

import android.util.Log;

import com.minodex.ektab.highlight.Highlight;
import com.minodex.ektab.highlight.HighlightType;
import com.minodex.ektab.util.AelUtils;

class RestoreHighlightsRunnable implements Runnable {
    final EpubReaderActivity.JSInterface jsInterface;

    RestoreHighlightsRunnable(EpubReaderActivity.JSInterface jsi) {
        this.jsInterface = jsi;
    }

    public void run() {
        for (int i = 0; i < jsInterface.activity.storedHL.size(); i++) {
            // Every element of storedHL must be a Highlight, or the cast throws.
            Highlight hl = (Highlight) jsInterface.activity.storedHL.get(i);
            int startPos = hl.getStartPos();
            int endPos = hl.getEndPos();

            // Entries with a negative start or end are skipped, and types other than HIGHLIGHT and
            // NOTE draw nothing.
            if (startPos >= 0 && endPos >= 0) {

                Log.i("onpagefinifsh", startPos + "***" + endPos);

                if (hl.getType() == HighlightType.HIGHLIGHT) {
                    String color = HighlightType.HIGHLIGHT.getValue();
                    String theme = AelUtils.getSavedInt(jsInterface.activity, "THEMES", 0) + "";
                    // Theme 2 swaps in the night colour; the theme is read again for every entry.
                    if (theme.equals("2")) {
                        color = HighlightType.HIGHLIGHTNIGHT.getValue();
                    }

                    // Start 40 and end 58 produce setselectionrange(document.body,40,58,'colour'),
                    // so offsets count within the page body.
                    jsInterface.activity.wvERRenderView.loadUrl("javascript:(function(){setselectionrange(document.body,"
                            + startPos + "," + endPos + ",'" + color + "');})()");
                } else if (hl.getType() == HighlightType.NOTE) {
                    String color = HighlightType.NOTE.getValue();
                    String theme = AelUtils.getSavedInt(jsInterface.activity, "THEMES", 0) + "";
                    if (theme.equals("2")) {
                        color = HighlightType.NOTENIGHT.getValue();
                    }
                    jsInterface.activity.wvERRenderView.loadUrl("javascript:(function(){setselectionrange(document.body,"
                            + startPos + "," + endPos + ",'" + color + "');})()");
                }
            }
        }
    }
}
