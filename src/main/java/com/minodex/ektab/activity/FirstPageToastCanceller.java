/*
 * Cancels the given toast when run. It is posted with a delay to cut a first-page toast short.
 */
package com.minodex.ektab.activity;

import android.widget.Toast;

class FirstPageToastCanceller implements Runnable {
	final FixedLayoutGestureListener listener;
	private final Toast toast;
	FirstPageToastCanceller(FixedLayoutGestureListener byListener,Toast byToast) {listener = byListener;toast = byToast;}
	@Override
	public void run() {toast.cancel(); }
}
