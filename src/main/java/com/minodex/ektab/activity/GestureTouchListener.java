/*
 * Feeds every touch on a view to the activity's gesture detector. Returning false lets the view
 * still handle the touch itself.
 */
package com.minodex.ektab.activity;

import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener {
	
	final PDFReaderActivity activity;
	GestureTouchListener(PDFReaderActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		activity.gestureDetector.onTouchEvent(event);
		return false;
	}
}
