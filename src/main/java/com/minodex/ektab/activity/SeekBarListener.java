/*
 * Drives the book seek bar: while dragging it shows the target page and that chapter's name in a
 * tooltip and turns off flings, and on release it finds the chapter holding the chosen page and
 * either reloads the web view for another chapter or moves within the current one. Chapter i's
 * range in ChapterPageCount pairs with links[i].
 */
package com.minodex.ektab.activity;

import android.graphics.Color;
import android.view.GestureDetector;
import android.view.View;
import android.widget.SeekBar;

import com.minodex.ektab.R;
import com.minodex.ektab.util.AelUtils;

import java.util.HashMap;

 class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final EpubReaderActivity activity;

    SeekBarListener(EpubReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Progress is zero-based, so progress 24 is shown as page 25.
        activity.progresstip.setText(progress + 1 + "");
            for (int i = 0; i < EpubReaderActivity.ChapterPageCount.size(); i++) {
                HashMap<String, Integer> pageRange = EpubReaderActivity.ChapterPageCount.get(i);
                int from = pageRange.get("from");
                int end = pageRange.get("end");

                // The first range containing the page wins; a page in no range leaves the old
                // chapter name up.
                if (progress + 1 >= from && progress + 1 <= end) {
                    try {
                        if (activity.linkAndChapter.get(EpubReaderActivity.links[i]) != null) {
                            activity.progressTipChapterName.setText((CharSequence) activity.linkAndChapter.get(EpubReaderActivity.links[i]));
                        } else {
                            // A link with no name in linkAndChapter shows a blank.
                            activity.progressTipChapterName.setText(" ");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                }
            }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // With no detector and tracking set, a fling cannot turn the page mid-drag; the detector
        // is rebuilt on release.
        activity.gestureDetector = null;
        activity.tooltipRL.setVisibility(View.VISIBLE);
        activity.tracking = true;

        // Theme 2 uses a white tooltip with black text, other themes a black one with white text.
        if (AelUtils.getSavedInt(activity.getThis(), "THEMES", 0) == 2) {
            activity.tooltipRL.setBackgroundResource(R.drawable.progress_tip_bg_white);
            activity.progresstip.setTextColor(Color.BLACK);
            activity.progressTipChapterName.setTextColor(Color.BLACK);
        } else {
            activity.tooltipRL.setBackgroundResource(R.drawable.progress_tip_bg_black);
            activity.progresstip.setTextColor(Color.WHITE);
            activity.progressTipChapterName.setTextColor(Color.WHITE);
        }

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.tracking = false;
        activity.totalPageProgression = true;
        AelUtils.logInt(seekBar.getProgress());
        // change active index

        int curPage = (seekBar.getProgress() > 0) ? seekBar.getProgress() + 1 : 1;

        // Page is progress + 1; progress 24 with a chapter from 21 to 30 gives page 25 and index
        // 25 - 21 + 1 = 5 inside that chapter.
        for (int i = 0; i < EpubReaderActivity.ChapterPageCount.size(); i++) {
            HashMap<String, Integer> pageRange = EpubReaderActivity.ChapterPageCount.get(i);
            int from = pageRange.get("from");
            int end = pageRange.get("end");

            if (curPage >= from && curPage <= end) {
                activity.currentBookPage = curPage;
                EpubReaderActivity.currentPageIndex = curPage - from + 1;

                // A different chapter needs the web view reloaded; the same chapter only moves to
                // the page.
                if (activity.index != i) {
                    activity.index = i;
                    activity.reloadWebView();
                } else {
                    activity.goToPage(EpubReaderActivity.currentPageIndex);
                }
                break;
            }

        }

        activity.gestureDetector = new GestureDetector(activity, new GestureListener(activity));
        activity.tracking = false;

    }

}
