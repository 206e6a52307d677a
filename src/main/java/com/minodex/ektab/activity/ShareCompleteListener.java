/*
 * Reports the result of a share dialog to the user as a short toast. A null error with a "post_id"
 * in the bundle counts as posted. A null error without one, or a cancel exception, counts as
 * cancelled, and any other error counts as a failure. Any exception thrown while reading the
 * bundle or showing a toast is caught and printed rather than reaching the dialog.
 */
package com.minodex.ektab.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog;

class ShareCompleteListener implements WebDialog.OnCompleteListener {
    final EpubReaderActivity activity;

    ShareCompleteListener(EpubReaderActivity epubReaderActivity) {
        activity = epubReaderActivity;
    }
    @Override
    public void onComplete(Bundle values,
                           FacebookException error) {
        // When the story is posted, report the success.
        try {
            if (error == null) {
                // post_id is the only value read from the bundle, and its presence alone decides
                // success.
                final String postId = values.getString("post_id");
                if (postId != null) {
                    Toast.makeText(activity.getThis(),"Successfully Posted",Toast.LENGTH_SHORT).show();
                } else {
                    // User clicked the Cancel button
                    Toast.makeText(activity.getThis(),"Publish cancelled",Toast.LENGTH_SHORT).show();
                }
            } else if (error instanceof FacebookOperationCanceledException) {
                // User closed the dialog
                Toast.makeText(activity.getThis(),"Publish cancelled",Toast.LENGTH_SHORT).show();
            } else {
                // Generic, ex: network error
                Toast.makeText(activity.getThis(),"Error posting story",Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }
}
