/*
 * Reports logout results for the epub reader as long toasts: a fixed success message, or the error
 * text passed to onError. onStart and onFailure do nothing.
 */
package com.minodex.ektab.activity;

import android.widget.Toast;

import com.minodex.ektab.social.LogoutCallback;

class EpubLogoutCallbackListener implements LogoutCallback {
    final EpubReaderActivity activity;

    EpubLogoutCallbackListener(EpubReaderActivity epubReaderActivity) {
        activity = epubReaderActivity;
    }
    @Override
    public void onStart() {
    }

    @Override
    public void onLogoutSuccess() {

        Toast.makeText(activity.getApplicationContext(), "Logged Out Successfully", Toast.LENGTH_LONG).show();

    }

    @Override
    public void onFailure(Throwable error) {
    }

    @Override
    public void onError(String error) {
        // The error string is shown exactly as the caller supplies it.
        Toast.makeText(activity.getApplicationContext(), error, Toast.LENGTH_LONG).show();
    }
}
