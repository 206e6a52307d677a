/*
 * Adds nothing to WebView; its only constructor takes an AttributeSet, as layout inflation
 * supplies.
 */
package com.minodex.ektab.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the fixed-layout pages and thumbnails; the callers use plain WebView API.
 */
public class CustomWebView extends WebView {

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
