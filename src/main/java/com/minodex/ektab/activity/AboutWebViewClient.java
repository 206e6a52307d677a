/*
 * Web client for the about fragment's page that keeps the loaded content in place by blocking
 * every navigation; page-finished handling keeps the default.
 */
package com.minodex.ektab.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class AboutWebViewClient extends WebViewClient {
	
	/**
	 * Set once in the constructor; neither callback here reads it.
	 */
	final AboutFragment host;
	AboutWebViewClient(AboutFragment about_activity)
	{  
		host=about_activity;
		
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {

		super.onPageFinished(view, url);

	}

	/**
	 * Returning true cancels every navigation the page starts, so links do nothing.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return true;
	}
}
