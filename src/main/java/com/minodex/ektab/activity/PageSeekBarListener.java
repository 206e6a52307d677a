/*
 * Moves AppConfig.pdfPageNumber along with the page seek bar and loads that page only when a drag
 * ends. This means one PdfLoadTask runs per drag rather than one per step.
 */
package com.minodex.ektab.activity;

import android.widget.SeekBar;

import com.minodex.ektab.util.AppConfig;

class PageSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final PDFReaderActivity activity;
	PageSeekBarListener(PDFReaderActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) 
	{
		// Progress 0 is ignored because page numbers start at 1.
		if (progress != 0) 
		{
			AppConfig.pdfPageNumber = progress;
			activity.pageSeekBar.setProgress(AppConfig.pdfPageNumber);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) 
	{
		new PdfLoadTask(activity,activity).execute();
	}
}
