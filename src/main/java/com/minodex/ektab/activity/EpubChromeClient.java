/*
 * WebChromeClient for the EPUB reader's web view. Its JavaScript alert override passes straight to
 * the default handling, so alerts behave exactly as they would without it.
 */
package com.minodex.ektab.activity;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class EpubChromeClient extends WebChromeClient

{
	final EpubReaderActivity activity;
	EpubChromeClient(EpubReaderActivity activity) {
		super();
		this.activity = activity;
	}
	 
	
	@Override
	public boolean onJsAlert(WebView view, String url, String message,JsResult result) 
	{
		return super.onJsAlert(view, url, message, result);
	}	
}
