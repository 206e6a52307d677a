/*
 * Positive-button handler for the logout confirmation dialog. It sets the activity's initialized
 * flag so LogoutTask also deletes local files and database rows, starts that task, and commits
 * "login" as false through the given editor.
 */
package com.minodex.ektab.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * 
 * Starts the logout once the user confirms it
 * 
 */

class LogoutConfirmListener implements DialogInterface.OnClickListener {
	final LibraryMenuGroupClickListener listener;
	private final SharedPreferences.Editor e;

	LogoutConfirmListener(LibraryMenuGroupClickListener listenerObj,
			SharedPreferences.Editor eObj) {
		listener = listenerObj;
		e = eObj;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		listener.activity.initialized = true;
		new LogoutTask(listener.activity).execute();

		e.putBoolean("login", false);
		e.commit();
	}
}
