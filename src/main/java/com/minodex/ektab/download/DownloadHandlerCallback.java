/*
 * Applies download events from DownloadBookTask on the thread that owns the task's Handler,
 * reading and resetting the shared AppConfig download state. Message 0 follows each finished book,
 * and message 1 follows a lost connection. Message 2 only restores the idle library views.
 */
package com.minodex.ektab.download;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.minodex.ektab.R;
import com.minodex.ektab.activity.MainActivity;
import com.minodex.ektab.util.AppConfig;

class DownloadHandlerCallback implements Handler.Callback {
    /**
     * The task supplies the MainActivity context and the errorMessage of the book just handled.
     */
    final DownloadBookTask task;

    DownloadHandlerCallback(DownloadBookTask downloadBookTask) {
        task = downloadBookTask;
    }
    @Override
    public boolean handleMessage(Message message) {
        if(message.what == 0){
            ((MainActivity)task.context).getDownloadStatusText().setText(new StringBuilder(String.valueOf(AppConfig.booksToDownload.size())).append("/").append(AppConfig.queuedDownloadCount).toString());
            TextUtils.isEmpty(task.errorMessage);
            ((MainActivity)task.context).reloadBooks();
            ((MainActivity)task.context).refreshLibrary();
        }else if(message.what == 1){
            ((MainActivity)task.context).getDownloadProgressBar().setVisibility(View.INVISIBLE);
            ((MainActivity)task.context).getDownloadStatusText().setVisibility(View.INVISIBLE);
            ((MainActivity)task.context).getDownloadPercentText().setVisibility(View.GONE);
            ((MainActivity)task.context).getBooksCount().setVisibility(View.VISIBLE);
            ((MainActivity)task.context).getSyncInfo().setVisibility(View.VISIBLE);
            ((MainActivity)task.context).getInfoIcon().setVisibility(View.VISIBLE);
            // Emptying the queue ends the download loop at its next check, and the counters and
            // batch flag return to their idle values.
            AppConfig.booksToDownload.clear();
            AppConfig.downloadNumber=0;
            AppConfig.queuedDownloadCount=0;
            AppConfig.downloadBatchRunning=false;
            ((MainActivity)task.context).reloadBooks();
            ((MainActivity)task.context).refreshLibrary();
            new AlertDialog.Builder(task.context).setTitle("Info").setMessage("Net connection unavailable").setPositiveButton(task.context.getResources().getString(R.string.ok), null).show();
        }else if(message.what ==2){
            ((MainActivity)task.context).getDownloadProgressBar().setVisibility(View.INVISIBLE);
            ((MainActivity)task.context).getDownloadStatusText().setVisibility(View.INVISIBLE);
            ((MainActivity)task.context).getDownloadPercentText().setVisibility(View.GONE);
            ((MainActivity)task.context).getBooksCount().setVisibility(View.VISIBLE);
            ((MainActivity)task.context).getSyncInfo().setVisibility(View.VISIBLE);
            ((MainActivity)task.context).getInfoIcon().setVisibility(View.VISIBLE);
        }
        // Returning false lets the Handler's own handleMessage run after this as well.
        return false;
    }
}
