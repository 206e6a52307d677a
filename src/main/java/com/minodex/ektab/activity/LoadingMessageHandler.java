/*
 * Message 0 rewrites the progress dialog text from loadedCount and the selection size, such as
 * 2/5; other codes change nothing here.
 */
package com.minodex.ektab.activity;

import android.os.Handler;
import android.os.Message;

import com.minodex.ektab.R;

// Updates the progress text while books are added
class LoadingMessageHandler implements Handler.Callback {
	final FileExplorerFragment fragment;

	LoadingMessageHandler(FileExplorerFragment fileExplorerFragment) {
		fragment = fileExplorerFragment;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// For Arabic the count goes before the text, separated by three spaces.
			if (fragment.isArabic) {
				fragment.progressDialog.setMessage(fragment.loadedCount + "/"+ fragment.selectedPaths.size() + "   "
						+ fragment.getResources().getString(R.string.loadingbooktolibrary));
			} else {
				fragment.progressDialog.setMessage(fragment.getResources().getString(R.string.loadingbooktolibrary) +
								fragment.loadedCount + "/"+ fragment.selectedPaths.size());
			}
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}
