/*
 * Follows the AsyncTask lifecycle: onPreExecute shows a loading dialog, doInBackground calls
 * loadPdf, and onPostExecute passes control to showPdf. The progress dialog, reader view and
 * loading view are static fields of PDFReaderActivity. AppConfig.pdfPageNumber must be set before
 * execute is called.
 */
package com.minodex.ektab.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.View;

import com.minodex.ektab.R;
import com.minodex.ektab.book.AesDecryptor;
import com.minodex.ektab.book.PageBookmarkState;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;
import com.artifex.mupdf.MuPDFPageAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Loads the page named by AppConfig.pdfPageNumber. Its file is decrypted in the background, then
 * opened in the reader on the UI thread.
 */
class PdfLoadTask extends AsyncTask
{
	final PDFReaderActivity activity;
	public PdfLoadTask(PDFReaderActivity activity,
			PDFReaderActivity pdfReaderActivity) {
		super();
		this.activity = activity;
	}

	// Decrypts the current page into file.pdf inside the book folder
	protected Void loadPdf(Void... params) {
		try
		{		
			String book_path=AelUtils.getBookFolder(activity);
		 	File file=new File(book_path);
		 	if(!file.exists())
		 	{
		 		file.mkdirs();
		 	}
		 	String in=activity.prefs.getString("filepath", "");			
			// Source pages are stored one per file, named by page number under the filepath
			// preference; for example, page 12 is read from <filepath>/12.pdf.
			FileInputStream fis_in=new FileInputStream(in+"/"+AppConfig.pdfPageNumber+".pdf");	
			AelUtils.logInfo("PATH >>>>>>>>> "+book_path+"file.pdf");
			File filePdf=new File(book_path+"file.pdf");
			AelUtils.logInfo("PDFPath : "+filePdf.getAbsolutePath());
			AelUtils.logInfo("EXISTS : "+filePdf.exists());
			FileOutputStream  fos_s=new FileOutputStream(filePdf);			
			// The key is the activity's aelId with a fixed suffix appended. Only the AesDecryptor
			// constructor is called, and the object is not used afterwards.
			String key=activity.aelId+"YOUR_KEY_SUFFIX";
			@SuppressWarnings("unused")
			AesDecryptor obj=new AesDecryptor(activity,fis_in,fos_s,key);
		}
		catch(Exception Ex)
		{
			Ex.printStackTrace();
		}
		return null;
	}

	protected void showPdf(Void result)
	{
		super.onPostExecute(result);
		try 
		{		
			PDFReaderActivity.readerView.setVisibility(View.INVISIBLE);
			PDFReaderActivity.loadingView.setVisibility(View.VISIBLE);
			String path=AelUtils.getBookFolder(activity)+"/file.pdf";
			System.out.println("path in post="+path);
			File file=new File(path);
			if(!file.exists())
			{
				file.getParentFile().mkdirs();
			}
			
			// The aelpass preference holds Base64 text; decoded as UTF-8, it becomes the base of
			// the document password, which gets a fixed suffix before authenticatePassword.
			byte[] b=activity.prefs.getString("aelpass", "").getBytes();
			byte[] decode = Base64.decode(b, Base64.DEFAULT);
			String pass = new String(decode,"UTF-8");
			
			
			activity.core= activity.openDocument(path);
			PDFReaderActivity.readerView.setAdapter(new MuPDFPageAdapter(activity, activity.core));
			// The reader view is added to the container only on the first load, and later loads
			// just swap its adapter. In orientation 1, the container size is recorded in AppConfig
			// at that first load.
			if(!activity.pageViewAdded)
			{
				activity.pageViewAdded=true;
				activity.pageContainer.addView(PDFReaderActivity.readerView);
				if(activity.orientation==1)
				{
					AppConfig.pageContainerWidth = activity.pageContainer.getWidth();
					AppConfig.pageContainerHeight = activity.pageContainer.getHeight();
				}
			} 
			activity.bookmarkState=new PageBookmarkState(activity, activity.bookId);
			activity.bookmarkState.updateBookmarkIcon(activity.bookmarkIcon,activity.pages.size(),AppConfig.pdfPageNumber);
			activity.core.authenticatePassword(pass+"YOUR_PASSWORD_SUFFIX");
			PDFReaderActivity.showReaderView();
			// If a note was left open on this page, its dialog is reopened once the page is shown.
			if(activity.prefs.getInt("addnotepage", 0)==AppConfig.pdfPageNumber)
			{
				activity.showAddNoteDialog();
			}
			System.out.println("After addnote");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This sits outside the try, so the loading dialog closes even when opening the page
		// throws.
		PDFReaderActivity.progressDialog.dismiss();
	} 

	@Override
	protected Object doInBackground(Object... params) {		
		return loadPdf();
	}

	@Override
	protected void onPostExecute(Object result) {
		showPdf((Void)result);
	}

	@Override
	protected void onPreExecute() {
   		super.onPreExecute();
		PDFReaderActivity.progressDialog = ProgressDialog.show(activity, null,activity.getResources().getString(R.string.loading));

	}

	

}
