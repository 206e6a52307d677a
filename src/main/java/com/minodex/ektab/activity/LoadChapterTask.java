/*
 * Loads one chapter off the UI thread for the background page-count pass: it reads and decrypts
 * the chapter file, rewrites audio and video tags when the book has them, then loads the result
 * into the background web view and moves backgroundIndex on. Screen rotation is locked first when
 * auto-rotate is on, and ReaderMessageHandler unlocks it once every chapter is done.
 */
package com.minodex.ektab.activity;

import android.os.AsyncTask;
import android.provider.Settings;

import com.minodex.ektab.book.AesDecryptor;
import com.minodex.ektab.util.AppConfig;

import java.io.File;
import java.io.FileInputStream;

public class LoadChapterTask extends AsyncTask<Void, Void, Void> {
    final EpubReaderActivity activity;
    /**
     * File actually read; its parent folder becomes the page's base URL so relative images and
     * links resolve.
     */
    File contentFile;
    /**
     * Decrypted chapter markup; stays null if loading fails.
     */
    String content;
    /**
     * Index into links of the chapter to load.
     */
    int chapterIndex;

    public LoadChapterTask(EpubReaderActivity activity, int chapterIndex) {
        this.activity = activity;
        this.chapterIndex = chapterIndex;
    }

    @Override
    protected void onPreExecute() {
        System.out.println("LoadChapterTask: start");
        super.onPreExecute();

        // ACCELEROMETER_ROTATION is 1 when auto-rotate is on; 0 is used if the setting is missing.
        if (Settings.System
                .getInt(activity.getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            System.out.println("LoadChapterTask: lock orientation");
            activity.lockScreenOrientation();
        }
        System.out.println("LoadChapterTask: ready");

    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadChapterContent(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        displayContent(result);
    }

    protected Void loadChapterContent(Void... arg0) {
        try {
            File chapterFile = new File(EpubReaderActivity.links[chapterIndex].replace("\\", "/"));

            // Chapters over 512 KiB (524288 bytes) raise timeDelay to 1000; the size comes from
            // the raw link path, while the content is read from the decoded path below.
            if (chapterFile.length() > 512 * 1024) {

                activity.timeDelay = 1000;
            }

            contentFile = new File(
                    activity.decodeURL(EpubReaderActivity.links[chapterIndex])
                            .replace("\\", "/")
            );

            // decrypt
            FileInputStream fis = new FileInputStream(contentFile);
            AesDecryptor decryptor = new AesDecryptor();
            // The key is the stored aelid with a fixed suffix appended.
            content = decryptor.decryptToString(activity, fis, activity.preferences
                    .getString("aelid", "") + "KEY_SUFFIX_PLACEHOLDER");

            // Audio tags are converted only when bookHasAudio is set; video tags only when bookHasVideo is.
            if (AppConfig.bookHasAudio) {
                content = activity.audioTagConversion(content.toString(),
                        EpubReaderActivity.links[activity.index].replace("\\", "/")
                                .toString(), contentFile.getParent()
                );
            }
            if (AppConfig.bookHasVideo) {

                content = activity.videoTagConversion(
                        content.toString(),
                        EpubReaderActivity.links[activity.index].replace("\\", "/").toString(),
                        contentFile.getParent()
                );
            }
        } catch (Exception e) {
            // Failures are printed and swallowed, and onPostExecute still runs: it loads an empty
            // page, so the chapter is counted and the pass goes on.
            e.printStackTrace();
        }
        return null;
    }

    protected void displayContent(Void result) {
        super.onPostExecute(result);
        // A null contentFile or content falls back to an empty string, so a failed load still
        // gives a page; IMAGE_RESIZE markup is put before every chapter.
        activity.wvERRenderViewBackground.loadDataWithBaseURL("file://"
                + (contentFile == null ? "" : contentFile.getParent()) + "/", EpubReaderActivity.IMAGE_RESIZE + (content == null ? "" : content), "text/html", "UTF-8",
                null
        );
        // Advances the pass so the next message 2 in ReaderMessageHandler picks the following
        // chapter.
        activity.backgroundIndex++;
    }
}
