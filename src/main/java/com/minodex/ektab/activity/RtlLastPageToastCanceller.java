/*
 * Cancels the given toast when run. It is posted with a delay to shorten the last-page toast of a
 * right-to-left book.
 */
package com.minodex.ektab.activity;

import android.widget.Toast;

class RtlLastPageToastCanceller implements Runnable {
	final FixedLayoutGestureListener listener;
	private final Toast toast;
	RtlLastPageToastCanceller(FixedLayoutGestureListener byListener,Toast byToast) {listener = byListener;toast = byToast;}
	@Override
	public void run() {toast.cancel(); }
}
