/*
 * Hooks page alerts during search but passes each one straight to the default WebChromeClient
 * handling, so alerts behave as they would without this client.
 */
package com.minodex.ektab.search;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class SearchChromeClient extends WebChromeClient {
	final SearchDialog owner;

	SearchChromeClient(SearchDialog owner) {
		this.owner = owner;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		return super.onJsAlert(view, url, message, result);

	}
}
