/*
 * Web client for the forgot-password page. It hides the loading indicator when a page finishes and
 * does not follow in-page links.
 */
package com.minodex.ektab.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.minodex.ektab.util.AelUtils;

class ForgotPassWebViewClient extends WebViewClient {
	final Forgot_PassActivity activity;
	ForgotPassWebViewClient(Forgot_PassActivity byActivity){activity = byActivity;}
	@Override
	public void onPageFinished(WebView view, String url) {
		AelUtils.hideLoading(activity);
		super.onPageFinished(view, url);
	}

	@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the app handles the URL. Nothing here loads it, so
            // tapped links go nowhere.
            return true;

          }
}
