/*
 * Exposes entry points to chapter JavaScript so that taps on video, audio and image elements open
 * the reader's media chooser. All three split the message the same way and hand off to the UI
 * thread, because calls through a JavaScript interface arrive on a WebView background thread.
 */
package com.minodex.ektab.activity;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * Pairs the reader activity with a Context. The activity reference is final and never changes.
 */
public class MediaTapInterface {
	final EpubReaderActivity activity;

	Context cx;


	MediaTapInterface(EpubReaderActivity activity, Context cx) {
		this.activity = activity;
		this.cx = cx;
	}

	// Chapter scripts call these as AndroidFunction.showToast...(s) with
	// s = chapter + "/////" + book name + "/////" + tag number + "/////" + src.

	@JavascriptInterface
	public void showToast(String s) {
		tapped(s, "aelvideo");
	}

	@JavascriptInterface
	public void showToastAudio(String s) {
		tapped(s, "aelaudio");
	}

	@JavascriptInterface
	public void showToastImage(String s) {
		tapped(s, "aelimage");
	}

	private void tapped(String s, final String tagName) {
		// A message with fewer than three parts makes p[2] throw inside run, on the UI thread. Any
		// fourth part is not passed on.
		final String[] p = s.split("/////");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Passes chapter, then tag number, then book name, after the fixed IMG and
				// empty-string arguments and the tag name.
				activity.showMediaChooser("IMG", "", tagName, p[0], p[2], p[1]);
			}
		});
	}

}
