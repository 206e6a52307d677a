/*
 * Builds javascript: URLs and loads them into a WebView, so script on the page changes its colours
 * or font. The static pair sets inline colours on the body. The instance methods prepend the given
 * HtmlPrefs.js source, then call its setPageColors or setPageFont. Each apply method forwards its
 * arguments unchanged to its set or inject counterpart.
 */
package com.minodex.ektab.util;

import android.content.Context;
import android.webkit.WebView;

/**
 * Applies the reader theme (text/background colours) and font to a loaded page. The
 * functions come from asset HtmlPrefs.js (passed in as text): setPageColors(fg,bg), setPageFont(family).
 */
public class StyleInjector
{
	/** Sets text and background colours directly on the page body. */
	public static void setStyleColors(WebView webView, String foreground, String background)
	{
		// Values are pasted inside single quotes without escaping, so they must contain no quote.
		// For example, "#000" gives s.color='#000'.
		webView.loadUrl("javascript:(function(){var s=document.body.style;s.color='" + foreground
				+ "';s.backgroundColor='" + background + "';})()");
	}

	public static void applyColors(WebView webView, String foreground, String background)
	{
		setStyleColors(webView, foreground, background);
	}

	/** Runs HtmlPrefs.js, then colours every element of the page. */
	public void injectTheme(Context context, WebView webView, String foreground, String background, String htmlPrefsJs)
	{
		// The newline separates the script from the call. setPageColors has to be defined by
		// htmlPrefsJs for the call to run.
		webView.loadUrl("javascript:" + htmlPrefsJs + "\nsetPageColors('" + foreground + "','" + background + "');");
	}

	public void applyTheme(Context context, WebView webView, String foreground, String background, String htmlPrefsJs)
	{
		injectTheme(context, webView, foreground, background, htmlPrefsJs);
	}

	/** Runs HtmlPrefs.js, then sets the font family of every element of the page. */
	public void injectFont(Context context, WebView webView, String family, String htmlPrefsJs)
	{
		// Same shape as injectTheme. family must contain no single quote, or the call breaks.
		webView.loadUrl("javascript:" + htmlPrefsJs + "\nsetPageFont('" + family + "');");
	}

	public void applyFont(Context context, WebView webView, String family, String htmlPrefsJs)
	{
		injectFont(context, webView, family, htmlPrefsJs);
	}
}
