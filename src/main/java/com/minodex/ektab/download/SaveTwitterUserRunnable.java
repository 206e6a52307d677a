/*
 * Runs on the UI thread to save the Twitter screen name and display name into the login task's
 * "twitter" preferences, which later LoginTask calls read as "twitt_user" and "twitt_name".
 */
package com.minodex.ektab.download;

import android.content.SharedPreferences;

import twitter4j.User;

class SaveTwitterUserRunnable implements Runnable {
    final TwitterAccessTokenTask tokenTask;
    private final User user;

    SaveTwitterUserRunnable(TwitterAccessTokenTask tokenTask, User user) {
        this.tokenTask = tokenTask;
        this.user = user;
    }

    @Override
    public void run() {
        SharedPreferences.Editor edit = tokenTask.twitterTask.twitterPrefs.edit();
        // The static userName is assigned before this runnable is posted, so it holds the current
        // user's screen name.
        edit.putString("twitt_user", TwitterLoginTask.userName);
        edit.putString("twitt_name", user.getName());
        edit.commit();
    }
}
