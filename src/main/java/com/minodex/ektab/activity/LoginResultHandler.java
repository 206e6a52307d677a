/*
 * Reports login results to the user: failure and success each show a short message, an error is
 * logged with its exception, and start and cancel do nothing.
 */
package com.minodex.ektab.activity;

import android.util.Log;
import android.widget.Toast;

import com.minodex.ektab.login.LoginCallback;

class LoginResultHandler implements LoginCallback {
    final EpubReaderActivity activity;

    LoginResultHandler(EpubReaderActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onLoginStart() {
    }

    @Override
    public void onLoginFailed(String description) {
        // The failure description passed in is not shown; the message text is fixed.
        Toast toast = Toast.makeText(activity.getApplicationContext(), "Fb Login fail", 20000);
        toast.show();
    }


    @Override
    public void onLoginError(Throwable exception) {
        Log.i("test", "Bad thing happened", exception);
    }

    @Override
    public void onLoginSuccess() {
        Toast toast = Toast.makeText(activity.getApplicationContext(), "Login success", 20000);
        toast.show();
    }


    @Override
    public void onLoginCancel() {
    }
}
