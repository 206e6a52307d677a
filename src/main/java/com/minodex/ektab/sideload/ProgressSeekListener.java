/*
 * Links the page slider to the reader. Each progress change goes to onPageChange, and releasing
 * the thumb shows that page index and may set the shared checkprogress flag.
 */
package com.minodex.ektab.sideload;

import android.widget.SeekBar;

import com.artifex.mupdf.ReaderView;
import com.minodex.ektab.util.AelUtils;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
final MuPDFActivity activity;

ProgressSeekListener(MuPDFActivity activity) {
	this.activity = activity;
}

@Override
public void onProgressChanged(SeekBar seekBar, int progress,
		boolean fromUser) {
	activity.onPageChange(progress);

}

@Override
public void onStartTrackingTouch(SeekBar seekBar) {
}

@Override
public void onStopTrackingTouch(SeekBar seekBar) {

	// in the Arabic layout, releasing on the last slider position does not mark progress
	if (!AelUtils.getSavedString(activity, "lang",
			"ar").equalsIgnoreCase("ar")
			|| seekBar.getProgress() != activity.core.countPages() - 1) {
		// Once this is set, MuPdfReaderView stops showing child 0 at the last slider position in
		// the Arabic layout.
		ReaderView.checkprogress =true;

	}
	// Progress is already a zero-based child index, so no offset is applied.
	activity.readerView.setDisplayedViewIndex(seekBar.getProgress());

}
}
