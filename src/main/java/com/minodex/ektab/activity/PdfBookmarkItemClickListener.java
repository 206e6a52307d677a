/*
 * Handles a tap on the PDF page dialog. It reads the tapped ReadingProgress and, when its page
 * differs from AppConfig.pdfPageNumber, stores it there and starts a fresh PdfLoadTask. The dialog
 * is dismissed in every case.
 */
package com.minodex.ektab.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.minodex.ektab.adapter.PdfBookmarkAdapter;
import com.minodex.ektab.highlight.ReadingProgress;
import com.minodex.ektab.util.AppConfig;

/**
 * Jump-to-page list. Each entry's chapter index is used as the page number.
 */
class PdfBookmarkItemClickListener implements AdapterView.OnItemClickListener {
	final PDFReaderActivity activity;
	/**
	 * Must be the adapter whose items fill the dialog's list, so that positions match.
	 */
	private PdfBookmarkAdapter adapter;
	AlertDialog dialog;
	
	public PdfBookmarkItemClickListener(PDFReaderActivity activity,PdfBookmarkAdapter adapter,AlertDialog dialog) {
		super();
		this.activity = activity;
		this.adapter=adapter;
		this.dialog=dialog;
	}
	
    

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	{
	
		// The cast requires ReadingProgress items, which is all PdfBookmarkAdapter displays.
		ReadingProgress readingProgress= (ReadingProgress)adapter.getItem(position);
		// Reloads only when a different page is chosen; picking the current page just closes the
		// dialog.
		if(AppConfig.pdfPageNumber!= readingProgress.getChapterIndex())
		{
			AppConfig.pdfPageNumber= readingProgress.getChapterIndex();
			new PdfLoadTask(activity,activity).execute();	 
		}
		
		dialog.dismiss();
	}

}
