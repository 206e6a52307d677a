/*
 * Key listener for the EPUB reader. It keeps a reference to its activity but never consumes a key
 * event.
 */
package com.minodex.ektab.activity;

import android.view.KeyEvent;
import android.view.View;

class EpubKeyListener implements View.OnKeyListener {

	final EpubReaderActivity activity;
	EpubKeyListener(EpubReaderActivity byActivity) {activity = byActivity;}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning false lets every key fall through to the view's default handling.
		return false;
	}

}
