/*
 * Handles a release on the reader's exit control. It saves the last read page and restores the
 * saved screen brightness, then chooses between syncing annotations, returning to MainActivity or
 * just finishing. Only online, non-sideloaded books not opened from the splash path with
 * boolNeedSync set reach the SYNC_ANNOTATION choice. In every other case the activity finishes,
 * and splash-opened books start MainActivity first.
 */
package com.minodex.ektab.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.minodex.ektab.book.NetworkStatus;
import com.minodex.ektab.download.UploadSyncTask;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;

class ReaderExitTouchListener implements View.OnTouchListener {

	final EpubReaderActivity epubReaderActivityRef;

	ReaderExitTouchListener(EpubReaderActivity epubReaderActivity) {

		epubReaderActivityRef = epubReaderActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Saved before any branching, so the page is stored on every exit path, the offline
			// one included.
			epubReaderActivityRef.setLastReadBookPage();

			// Restore the original brightness level.
			int curBrightnessValue = epubReaderActivityRef.preferences.getInt("Originalbrightness", 0);
			// With no stored original value, the brightness is written as 0.
			Settings.System.putInt(epubReaderActivityRef.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
					curBrightnessValue);

			NetworkStatus status = new NetworkStatus(epubReaderActivityRef);

			if (status.isOnline()) { // online

				// When fromSplash is set, the reader returns to MainActivity and skips syncing.
				// Sideloaded books never sync.
				if (!epubReaderActivityRef.fromSplash) {
					// Ids containing "sideload" are the ones SideloadBookTask assigns, such as
					// "sideload_3".
					if (!epubReaderActivityRef.book_fileid
							.contains("sideload")) {
						// Sync the annotations with the server when needed.

						if (status.isOnline()) {
							if (EpubReaderActivity.boolNeedSync) {
								/*
								 * Sync setting: 0 uploads to the server, 1 shows
								 * the sync alert, any other value just closes.
								 */
								switch (AelUtils
										.getSavedInt(
												epubReaderActivityRef.getThis(),
												"SYNC_ANNOTATION",
												2)) {
								case 0:
									new UploadSyncTask(epubReaderActivityRef)
											.execute(new Void[0]);
									break;

								case 1:
									epubReaderActivityRef
											.showAlertForSyncLocal2Server();
									break;
								default:
									epubReaderActivityRef.finish();
									break;
								}
								// Cleared after any of the three cases, so a later exit skips the
								// sync until a saved note raises the flag again.
								EpubReaderActivity.boolNeedSync = false;
							} else {
								epubReaderActivityRef.finish();
							}
						} else {
							epubReaderActivityRef.finish();
						}

					} else {
						epubReaderActivityRef.finish();
					}
				} else {
					Intent intent = new Intent(epubReaderActivityRef,
							MainActivity.class);
					epubReaderActivityRef.startActivity(intent);

					epubReaderActivityRef.finish();

				}
			} else { // offline

				if (epubReaderActivityRef.fromSplash) {

					Intent intent = new Intent(epubReaderActivityRef,
							MainActivity.class);
					epubReaderActivityRef.startActivity(intent);

				}
				epubReaderActivityRef.finish();

			}

		}

		// These two resets run for every touch event, not only the release, and true consumes the
		// whole gesture.
		AppConfig.bookHasAudio = false;
		AppConfig.bookHasVideo = false;
		return true;
	}

}
