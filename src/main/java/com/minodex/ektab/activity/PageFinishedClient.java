package com.minodex.ektab.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageFinishedClient extends WebViewClient {

	FixedLayoutActivity activity;

	PageFinishedClient(FixedLayoutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		// PageSnapshotTask waits for this flag before capturing the thumbnail.
		activity.loaded = true;

	}
}
