/*
 * A pinch-scale listener that holds the activity but keeps the default onScale, which returns
 * false, so scale steps are not consumed.
 */
package com.minodex.ektab.activity;

import android.view.ScaleGestureDetector;

class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

	FixedLayoutActivity activity;

	ScaleListener(FixedLayoutActivity activity) {

		this.activity = activity;

	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {

		return super.onScale(detector);
	}
}
