/*
 * Cancels the given toast when run. It is posted with a delay to cut a last-page toast short.
 */
package com.minodex.ektab.activity;

import android.widget.Toast;

class LastPageToastCanceller implements Runnable {
	final FixedLayoutGestureListener listener;
	private final Toast toast;
	LastPageToastCanceller(FixedLayoutGestureListener byListener,Toast byToast) {listener = byListener;toast = byToast;}
	@Override
	public void run() {toast.cancel(); }
}
