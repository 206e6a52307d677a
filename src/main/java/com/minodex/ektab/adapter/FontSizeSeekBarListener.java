/*
 * Turns the font seek bar's progress into a font size of progress plus 14 and applies it while
 * dragging. When the touch ends it saves the size as "fontSize", clears the chapter and total page
 * counts (including the "totalpagecount" table), resets the page index to 1 and calls
 * initializeRenderWebView.
 */
package com.minodex.ektab.adapter;

import android.widget.SeekBar;

import com.minodex.ektab.activity.EpubReaderActivity;
import com.minodex.ektab.database.BookDao;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;

class FontSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ReaderSettingsAdapter adapter;
    private final EpubReaderActivity activity;

    FontSizeSeekBarListener(ReaderSettingsAdapter adapter, EpubReaderActivity readerActivity) {
        this.adapter = adapter;
        activity = readerActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        // Progress 0 counts as 1, so the smallest size is 15; progress 10 gives 24.
        if(i == 0)
            i = 1;
        if (AppConfig.isLargeScreen(adapter.activity))
            activity.setFontSize(i + 14);
        else
            activity.setFontSize(i + 14);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
        activity.setConfig(true);
        AppConfig.chapterPageCount = activity.getPageCount();
        activity.setPageCount(0);
        // Copies currentPageIndex before it is reset to 1 below, just as getPageCount is read
        // before setPageCount(0), so the order of these steps matters.
        EpubReaderActivity.currentPage_Index = EpubReaderActivity.currentPageIndex;
        adapter.activity.backgroundIndex = 0;
        EpubReaderActivity.ChapterPageCount.clear();
        adapter.activity.totalBookPageCount = 0;
        EpubReaderActivity.currentPageIndex = 1;
        AelUtils.setIntPref(adapter.activity, "fontSize", activity.getFontSize());
        new BookDao().clearTable(adapter.activity, "totalpagecount");
        activity.initializeRenderWebView();
    }
}
