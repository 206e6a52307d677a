/*
 * Handles Facebook post results: a failure shows the error text in a toast and a log line, an
 * error is only logged, and start does nothing.
 */
package com.minodex.ektab.activity;

import android.util.Log;
import android.widget.Toast;

import com.minodex.ektab.social.PostCallback;

class FacebookPostCallback implements PostCallback {

	final EpubReaderActivity epubReaderActivityRef;

	FacebookPostCallback(EpubReaderActivity epubReaderActivity) {

		epubReaderActivityRef = epubReaderActivity;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onFailure(String errorMessage) {
		Toast.makeText(epubReaderActivityRef.getApplicationContext(),
				"Fb post fail" + errorMessage, 20000).show();
		Log.i("testt", "hhhhh rerere" + errorMessage);

	}

	@Override
	public void onError(Throwable error) {
		// Unlike onFailure, nothing is shown to the user here, and the Throwable itself is not
		// logged.
		Log.i("testt", "hhhhh");
	}

}
