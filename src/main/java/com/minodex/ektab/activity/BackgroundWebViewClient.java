/*
 * Drives the off-screen WebView that lays out chapters only to count their pages. When a chapter
 * finishes loading, it applies the saved alignment, theme and font, and arranges the body in
 * columns as wide as that WebView. It then schedules a script that reports the page count back
 * through the Backgroundinterface JavaScript bridge. When the activity's stopBackprocess flag is
 * set, it instead posts BackgroundPageUpdater to the UI thread to show the final totals. Link taps
 * go either to an external app or to the activity's internal link handling.
 */
package com.minodex.ektab.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.minodex.ektab.util.ReaderUtils;
import com.minodex.ektab.util.StyleInjector;

class BackgroundWebViewClient extends WebViewClient {
	final EpubReaderActivity activity;

	BackgroundWebViewClient(EpubReaderActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Links starting with http or www open in an external app through ACTION_VIEW. Anything
		// else is treated as a link inside the book: InnerLinkProcessing resolves it and the
		// reader WebView is reinitialised to show it.
		if (url.startsWith("http") || url.startsWith("www")) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(browserIntent);
		} else {
	    	activity.InnerLinkProcessing(url);
	    	activity.initializeRenderWebView();
		}
		// Returning true means this WebView never loads the URL itself.
		return true;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		// While stopBackprocess is false the count pass is still running, so each finished chapter
		// is styled and measured.
		if (!activity.stopBackprocess) {
			activity.stopBackprocess = false;
			if (url.startsWith("http") || url.startsWith("www")) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				activity.startActivity(browserIntent);
			} else {
				activity.pageAlignment(activity.preferences.getString(
						"alignment", "default"));
				// data holds the saved HTML preferences, which StyleInjector receives with each
				// theme and font injection below.
				String data = ReaderUtils.readHtmlPrefs(activity);
				// THEMES 1 gives the fade view a light background. THEMES 2 sets white-on-black
				// colours on this WebView and makes the fade view black. Other values, including
				// the default 0, leave the colours as they are.
				if (ReaderUtils.getSavedInt(activity.getThis(), "THEMES", 0) == 1) {
					activity.viewFade.setBackgroundColor(
							Color.parseColor("#EAE6DB"));
				} else if (ReaderUtils.getSavedInt(activity
						.getThis(), "THEMES", 0) == 1) {

					StyleInjector.setStyleColors(
							activity.wvERRenderViewBackground, "#000000",
							"#eae6db");
					activity.viewFade.setBackgroundColor(
							Color.parseColor("#EAE6DB"));
				} else if (ReaderUtils.getSavedInt(activity
						.getThis(), "THEMES", 0) == 2) {
					StyleInjector.setStyleColors(activity.wvERRenderViewBackground, "#FFFFFF", "#000000");
					activity.viewFade.setBackgroundColor(
							Color.parseColor("#000000"));
				}
				// The theme is also injected into the page content, read here from preferences
				// directly: 1 gives black on the light colour, and 2 gives white on black.
				if (activity.preferences.getInt("THEMES", 0) != 0) {
					if (activity.preferences.getInt("THEMES", 0) == 1) {
						new StyleInjector()
								.injectTheme(activity,activity.wvERRenderViewBackground,
										"#000000", "#eae6db", data);
					}
				}
				if (activity.preferences.getInt("THEMES", 0) == 2) {

					new StyleInjector().injectTheme(activity,activity.wvERRenderViewBackground,
							"#FFFFFF", "#000000", data);
				}
				
				 // FONT_STYLE 1, 2 and 3 select Arial, Courier New and Times New Roman. Any other
				 // value keeps the book's own font.
				 if (ReaderUtils.getSavedInt(activity.getThis(), "FONT_STYLE",
						0) == 1) {

					new StyleInjector().injectFont(activity, activity.wvERRenderViewBackground,"Arial", data);
				} else if (ReaderUtils.getSavedInt(activity
						.getThis(), "FONT_STYLE", 0) == 2) {
					new StyleInjector().injectFont(activity, activity.wvERRenderViewBackground,"Courier New", data);

				} else if (ReaderUtils.getSavedInt(activity
						.getThis(), "FONT_STYLE", 0) == 3) {
					new StyleInjector().injectFont(activity, activity.wvERRenderViewBackground,"Times New Roman", data);
				}
				
				 if (ReaderUtils.getSavedInt(activity.getThis(), "FONT_STYLE",
						0) == 1) {

					new StyleInjector().injectFont(activity, activity.wvERRenderViewBackground,"Arial", data);
				} else if (ReaderUtils.getSavedInt(activity
						.getThis(), "FONT_STYLE", 0) == 2) {
					new StyleInjector().injectFont(activity, activity.wvERRenderViewBackground,"Courier New", data);

				} else if (ReaderUtils.getSavedInt(activity
						.getThis(), "FONT_STYLE", 0) == 3) {
					new StyleInjector().injectFont(activity, activity.wvERRenderViewBackground,"Times New Roman", data);
				}
				ReaderUtils.logInfo("Web Width : "+activity.wvERRenderViewBackground.getWidth());
				// Each column is exactly as wide as the WebView, so one CSS column is one page.
				// The height is 30px less than the view, and padding and margin on body, h1 and h2
				// are zeroed so nothing pushes content outside the column grid.
				String clientScript = "var d = document.getElementsByTagName('body')[0];"
						+ "d.style['-webkit-column-gap'] = '"+EpubReaderActivity.columnGap+"px';"
						+ "d.style['-webkit-column-width'] = '"+activity.wvERRenderViewBackground.getWidth()+"px';"
						+ "d.style.height= '"+(activity.wvERRenderViewBackground.getHeight()-30)+"px';"
						+ "d.style['padding']='0px';"
						+ "d.style['margin']='0px';"
						+ "var h1Tag = document.getElementsByTagName('h1');"
						+"for(i=0; i<h1Tag.length; i++) {"
						+"h1Tag[i].style['padding']='0px';"
						+"h1Tag[i].style['margin']='0px';"
						+"}"
						+ "var h2Tag = document.getElementsByTagName('h2');"
						+"for(i=0; i<h2Tag.length; i++) {"
						+"h2Tag[i].style['padding']='0px';"
						+"h2Tag[i].style['margin']='0px';"
						+"}";
				activity.wvERRenderViewBackground.loadUrl(
						"javascript:(function(){" + clientScript + "})()");

				// The count runs after timeDelay milliseconds so the column layout can settle.
				// Pages are scrollWidth divided by (width + 20), rounded up: a scrollWidth of 3300
				// at width 300 gives ceil(3300/320) = 11.
				String jsPageCount = "function go(){"
						+ "var pageCount1= Math.ceil(document.documentElement.scrollWidth/"
						+ (activity.wvERRenderViewBackground.getWidth() + 20)
						+ ");"
						+ "window.Backgroundinterface.setPageCount(pageCount1,document.documentElement.scrollWidth);"
						+ "}"
						+ "setTimeout(go,"
						+ activity.timeDelay + ");";
				activity.wvERRenderViewBackground.loadUrl(
						"javascript:(function(){" + jsPageCount + "})()");
			}
		} else {
			
			// With stopBackprocess set, counting is treated as finished, and the seek bar and page
			// label are updated on the UI thread.
			activity.runOnUiThread(new BackgroundPageUpdater(this));
			

		}
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
}
