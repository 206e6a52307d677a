/*
 * Handles Yes on the Twitter logout prompt. It removes the stored token, secret and login flag
 * from the given preferences, then starts a fresh TwitterLoginTask on the thread-pool executor.
 */
package com.minodex.ektab.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.minodex.ektab.download.TwitterLoginTask;

class TwitterLogoutClickListener implements DialogInterface.OnClickListener
{
	final DrawerChildClickListener owner;
	private final SharedPreferences pref;
 	TwitterLogoutClickListener(DrawerChildClickListener owner, SharedPreferences pref)
 	{
 		this.owner = owner;
 		this.pref = pref;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		final SharedPreferences.Editor editor = pref.edit();
		editor.remove("oauth_token");
        editor.remove("oauth_token_secret");
        editor.remove("isTwitterLogedIn");
        // commit writes synchronously, so the removals are saved before the login task is started.
        editor.commit();
        new TwitterLoginTask(owner.activity,"oauth://t4jepdf").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
 	}
 	
}
