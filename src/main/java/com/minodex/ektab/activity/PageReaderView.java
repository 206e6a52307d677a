package com.minodex.ektab.activity;

import android.content.Context;
import android.view.View;

import com.artifex.mupdf.PageView;
import com.artifex.mupdf.ReaderView;

/**
 * Pager for PDF pages. It drops high-quality rendering while a page is moving and asks for it
 * again once the page has settled.
 */
class PageReaderView extends ReaderView {
	
	final PDFReaderActivity activity;
	PageReaderView(PDFReaderActivity activity,Context context)
	{
		super(context);
		this.activity=activity;
	}
	
	@Override
	protected void onSettle(View v) {
		// When the layout has settled ask the page to render
		// in HQ
		if (v != null)
		((PageView) v).addHq();
	}

	@Override
	protected void onUnsettle(View v) {
		// When something changes making the previous settled view
		// no longer appropriate, tell the page to remove HQ
		((PageView) v).removeHq();
	}

}
