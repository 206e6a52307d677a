package com.minodex.ektab.activity;

import android.content.DialogInterface;

import com.minodex.ektab.media.VideoPlayerDialog;

class VideoChoiceListener implements DialogInterface.OnClickListener {
    final EpubReaderActivity activity;

    VideoChoiceListener(EpubReaderActivity activity) {
        this.activity = activity;
    }

    /**
     * which is the chosen list position and indexes videoPaths, so the dialog items must
     * follow that array's order.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.videoPath = activity.videoPaths[which];
        VideoPlayerDialog videoPlayer = new VideoPlayerDialog(activity,
                activity.book_fileid);
        videoPlayer.show();
    }
}
