package com.minodex.ektab.activity;

import android.content.DialogInterface;

import com.minodex.ektab.epub.BookLoader;

class AudioChoiceListener implements DialogInterface.OnClickListener {
    final EpubReaderActivity activity;

    AudioChoiceListener(EpubReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An empty chapterFolderPath is resolved through selectopsPath from the book file name and id.
        // Either way, which indexes audioPaths.
        if (activity.chapterFolderPath.length() == 0) {
            String path = activity.selectopsPath(BookLoader.bookFileName, activity.book_fileid);
            activity.audioPlayer(path, activity.audioPaths[which]);
        } else {
            activity.audioPlayer(activity.chapterFolderPath, activity.audioPaths[which]);
        }
    }
}
