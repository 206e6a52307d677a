/*
 * Web client for the help page. It leaves page loading to the default behavior and stops link
 * navigation.
 */
package com.minodex.ektab.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class HelpWebViewClient extends WebViewClient {
	final HelpFragment helpFragment;
	HelpWebViewClient(HelpFragment byHelpFragment){helpFragment=byHelpFragment;}
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}

	@Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true while loading nothing here means tapped links do not navigate.
        return true;

      }
}
