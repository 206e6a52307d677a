/*
 * Handles the reader's back button: if the reader was opened from the splash screen, it starts
 * MainActivity and then finishes; otherwise it only finishes the activity.
 */
package com.minodex.ektab.sideload;

import android.content.Intent;
import android.view.View;

import com.minodex.ektab.activity.MainActivity;

class BackClickListener implements View.OnClickListener {
	final MuPDFActivity activity;

	BackClickListener(MuPDFActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		if (activity.fromSplash) {
			Intent intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else {
			activity.finish();
		}

	}
}
