/*
 * Handles three reader messages: 0 shows the current page and its page count, 1 reveals the render
 * view once loading ends, and 2 drives the background pass that renders chapters one at a time to
 * count pages. When the pass has covered every link it works out the current book page, saves the
 * counts, and sets up the seek bar and page label.
 */
package com.minodex.ektab.activity;

import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.minodex.ektab.R;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AssetPrefsReader;

import java.io.File;
import java.util.HashMap;

class ReaderMessageHandler implements Handler.Callback {
    final EpubReaderActivity activity;

    ReaderMessageHandler(EpubReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            activity.goToPage(EpubReaderActivity.currentPageIndex);
            // The N of M label and seek bar are shown here only once the total progress bar is
            // hidden, which the end of the count pass does.
            if (activity.totalBookProgress.getVisibility() == View.INVISIBLE) {
                activity.tvERPageCount.setVisibility(View.VISIBLE);
                activity.tvERPageCount.setText(activity.currentBookPage + " "
                        + activity.getResources().getString(R.string.of) + " " + activity.totalBookPageCount);
                activity.bookSeekBar.setVisibility(View.VISIBLE);
            }
        } else if (msg.what == 1) {
            activity.wvERRenderView.setVisibility(View.VISIBLE);
            activity.loadingProgress.setVisibility(View.INVISIBLE);
        } else if (msg.what == 2) {
            // Render the remaining chapters one by one in the background web view
            if (activity.backgroundIndex < EpubReaderActivity.links.length) {
                // With a stored aelid the chapter is decrypted by LoadChapterTask, which advances
                // backgroundIndex itself; otherwise it is read as plain text here and the index is
                // advanced below.
                if (activity.preferences.getString("aelid", "").length() > 0) {
                    LoadChapterTask task = new LoadChapterTask(activity, activity.backgroundIndex);
                    task.execute();
                } else {
                    if (Settings.System.getInt(activity.getContentResolver(),
                            Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                        activity.lockScreenOrientation();
                    }
                    System.out.println("elsesssss" + activity.preferences.getString("aelid", ""));

                    AelUtils.logInfo(EpubReaderActivity.links[activity.backgroundIndex]);

                    File file = new File(activity.urldecodertext(EpubReaderActivity.links[activity.backgroundIndex].replace("\\", "/")));

                    AssetPrefsReader assetReader = new AssetPrefsReader();
                    String data = assetReader.readFile(EpubReaderActivity.links[activity.backgroundIndex].replace("\\", "/"));
                    // In-page anchors get the chapter file name, so href="#note" in ch1.xhtml
                    // becomes href="ch1.xhtml#note" and still resolves against the folder base
                    // URL.
                    String content = data.replace("href=\"#", "href=\"" + file.getName() + "#");

                    activity.wvERRenderViewBackground.loadDataWithBaseURL("file://" + file.getParent() + "/", EpubReaderActivity.IMAGE_RESIZE + content, "text/html", "UTF-8", null);

                    activity.backgroundIndex++;
                }
            } else {
                // All chapters have been counted: work out the current book page
                if (activity.index < EpubReaderActivity.ChapterPageCount.size()) {
                    // Each ChapterPageCount entry must hold from and end keys; unboxing a missing
                    // one throws.
                    HashMap<String, Integer> pageRange = EpubReaderActivity.ChapterPageCount.get(activity.index);
                    int from = pageRange.get("from");
                    int end = pageRange.get("end");
                    // A one-page chapter, or a reader on the chapter's last page, is placed on its
                    // end page.
                    if (from == end || activity.pageCount == EpubReaderActivity.currentPageIndex) {
                        activity.currentBookPage = end;
                    } else {
                        // Otherwise the page is offset into the range: from 10, end 20, pageCount
                        // 11 and currentPageIndex 3 give 10 + 3 - 1 = 12; if neither test holds,
                        // currentBookPage is left alone.
                        if (from < end && activity.pageCount > (end - from)) {
                            activity.currentBookPage = from + EpubReaderActivity.currentPageIndex - 1;
                        }
                    }
                }
                if (Settings.System.getInt(activity.getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    activity.unlockScreenOrientation();
                }
                Toast.makeText(activity, R.string.unlockorientation, Toast.LENGTH_SHORT).show();
                activity.StorePageCountValuesToDB();
                activity.backProcessRunning = false;
                // Progress is zero-based: 120 pages give a maximum of 119, and page 12 sets
                // progress 11.
                activity.bookSeekBar.setMax(activity.totalBookPageCount - 1);
                activity.totalBookProgress.setVisibility(View.INVISIBLE);
                activity.bookSeekBar.setVisibility(View.VISIBLE);
                activity.tvERPageCount.setVisibility(View.VISIBLE);
                activity.tvERPageCount.setText(activity.currentBookPage + " "
                        + activity.getResources().getString(R.string.of) + " " + activity.totalBookPageCount);
                activity.bookSeekBar.setProgress(activity.currentBookPage - 1);
            }
        }
        return true;
    }
}
