/*
 * Cancels the given toast when run. It is posted with a delay to shorten the first-page toast of a
 * right-to-left book.
 */
package com.minodex.ektab.activity;

import android.widget.Toast;

class RtlFirstPageToastCanceller implements Runnable {
	final FixedLayoutGestureListener listener;
	private final Toast toast;
	RtlFirstPageToastCanceller(FixedLayoutGestureListener byListener,Toast byToast) {listener = byListener;toast = byToast;}
	@Override
	public void run() {toast.cancel(); }
}
