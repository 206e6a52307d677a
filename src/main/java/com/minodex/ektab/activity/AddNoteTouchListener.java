/*
 * Opens the add-note dialog from a touch. A press sets the activity's confirmbuttonclick flag. A
 * release hides the soft keyboard, blanks both stored note strings and calls showNoteDialog.
 */
package com.minodex.ektab.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.minodex.ektab.util.AelUtils;

class AddNoteTouchListener implements View.OnTouchListener {

	final EpubReaderActivity epubReaderActivityRef;

	AddNoteTouchListener(EpubReaderActivity epubReaderActivity) {

		epubReaderActivityRef = epubReaderActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returning true below consumes every event, so this listener drives the view instead of a
		// click listener.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			epubReaderActivityRef.confirmbuttonclick = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {

			epubReaderActivityRef.getWindow()
			.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			AelUtils.setStringPref(epubReaderActivityRef.getThis(),
					"addnotedetails", "");
			AelUtils.setStringPref(epubReaderActivityRef.getThis(),
					"selectedaddnotedetails", "");

			epubReaderActivityRef.showNoteDialog();
		}
		return true;
	}

}
