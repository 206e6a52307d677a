/*
 * Runs on the UI thread once the background page count has finished. It unlocks screen
 * orientation, shows the seek bar in place of the whole-book progress bar, and fills in the
 * "current of total" page label.
 */
package com.minodex.ektab.activity;

import android.view.View;

import com.minodex.ektab.R;

class BackgroundPageUpdater implements Runnable {
	final BackgroundWebViewClient client;

	BackgroundPageUpdater(BackgroundWebViewClient client) {
		this.client = client;
	}

	@Override
	public void run() {
		client.activity.unlockScreenOrientation();
		// The seek bar counts from zero and book pages count from one, so page 1 of 50 becomes
		// progress 0 with a max of 49.
		client.activity.bookSeekBar.setMax(client.activity.totalBookPageCount - 1);
		client.activity.bookSeekBar.setProgress(client.activity.currentBookPage - 1);
		client.activity.totalBookProgress.setVisibility(View.INVISIBLE);
		client.activity.bookSeekBar.setVisibility(View.VISIBLE);
		client.activity.tvERPageCount.setText(client.activity.currentBookPage + " "
                + client.activity.getResources().getString(R.string.of) + " "
                + client.activity.totalBookPageCount);
	}

}
