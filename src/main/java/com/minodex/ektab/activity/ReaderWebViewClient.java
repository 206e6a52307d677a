/*
 * Drives the visible reader WebView. When a chapter finishes loading, it adds jQuery and the
 * highlight and selection scripts from the app's assets, then applies the saved alignment, theme
 * and font. It lays the body out in columns one view wide and schedules a script that reports the
 * page count through the interface JavaScript bridge. After that it records the view size and runs
 * either the search-highlight script or the default one. For chapters listed in mediaOverlayPaths,
 * it also loads ael.js and resets the play button. The play button is hidden whenever a new page
 * starts loading.
 */
package com.minodex.ektab.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.minodex.ektab.R;
import com.minodex.ektab.search.ScriptBuilder;
import com.minodex.ektab.util.AppConfig;
import com.minodex.ektab.util.ReaderUtils;
import com.minodex.ektab.util.StyleInjector;

@SuppressLint("NewApi")
class ReaderWebViewClient extends WebViewClient {

	final EpubReaderActivity activity;

	ReaderWebViewClient(EpubReaderActivity activity) {
		super();
		this.activity = activity;
	}


	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		 // Links starting with http or www go to an external app. Other links are resolved inside
		 // the book and the reader WebView is reinitialised.
		 if (url.startsWith("http") || url.startsWith("www")) {
	    	  Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				activity.startActivity(browserIntent);
	      } else {
	    	  	activity.InnerLinkProcessing(url);
	    		activity.initializeRenderWebView();
	      }
		return true;
	}

	@Override
	public void onPageFinished(final WebView view, final String url) {
		// If the finished URL is http or www, it is handed to an external app and none of the
		// styling below runs.
		if (url.startsWith("http") || url.startsWith("www")) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(browserIntent);
		} else {
			// Script tags are added to head in this order: jQuery first, then the highlighting and
			// selection helpers.
			String injectScript = "javascript:{"
					+ "var script = document.createElement('script');"
					+ "script.type = 'text/javascript';"
					+ "script.src = 'file:///android_asset/jquery-1.js';"
					+ "document.getElementsByTagName('head').item(0).appendChild(script);"
					+ "var script = document.createElement('script');"
					+ "script.type = 'text/javascript';"
					+ "script.src = 'file:///android_asset/HighlightedString.js';"
					+ "document.getElementsByTagName('head').item(0).appendChild(script);"
					+ "var script = document.createElement('script');"
					+ "script.type = 'text/javascript';"
					+ "script.src = 'file:///android_asset/android.selection.js';"
					+ "document.getElementsByTagName('head').item(0).appendChild(script);"
					+ " };";
			activity.wvERRenderView.loadUrl(injectScript);
			activity.pageAlignment(activity.preferences.getString("alignment", "default"));
			String data = ReaderUtils.readHtmlPrefs(activity);

			// THEMES 1 and 2 set the WebView colours and the fade view background. 0 and other
			// values leave both alone.
			if (ReaderUtils.getSavedInt(activity.getThis(), "THEMES", 0) != 0) {
				if (ReaderUtils.getSavedInt( activity.getThis(), "THEMES", 0) == 1) {
					StyleInjector.setStyleColors(activity.wvERRenderView, "#000000", "#eae6db");
					activity.viewFade.setBackgroundColor(
							Color.parseColor("#EAE6DB"));
				} else if (ReaderUtils.getSavedInt( activity.getThis(), "THEMES", 0) == 2) {
					StyleInjector.setStyleColors(activity.wvERRenderView, "#FFFFFF", "#000000");
					activity.viewFade.setBackgroundColor(
							Color.parseColor("#000000"));
				}
			}
			// The theme is also injected into the page content, read from preferences directly,
			// with the same colour pairs as above.
			if (activity.preferences.getInt("THEMES", 0) != 0) {
				if (activity.preferences.getInt("THEMES", 0) == 1) {
					new StyleInjector().injectTheme(activity,activity.wvERRenderView, "#000000", "#eae6db", data);
				}
			}
			if (activity.preferences.getInt("THEMES", 0) == 2) {
				new StyleInjector().injectTheme(activity, activity.wvERRenderView, "#FFFFFF", "#000000", data);
			}
			// FONT_STYLE 1, 2 or 3 selects Arial, Courier New or Times New Roman. Other values
			// keep the book's own font.
			if (ReaderUtils.getSavedInt(activity.getThis(), "FONT_STYLE", 0) == 1) {
				new StyleInjector().injectFont(activity,activity.wvERRenderView, "Arial", data);
			} else if (ReaderUtils.getSavedInt(activity.getThis(), "FONT_STYLE", 0) == 2) {
				new StyleInjector().injectFont(activity,activity.wvERRenderView, "Courier New", data);
			} else if (ReaderUtils.getSavedInt(activity.getThis(), "FONT_STYLE", 0) == 3) {
				new StyleInjector().injectFont(activity, activity.wvERRenderView, "Times New Roman", data);
			}
			
	        // Each column is one view wide, so one column is one page. The height is 30px less
	        // than the view, and spacing on body, h1 and h2 is zeroed so the columns line up with
	        // the view.
	        String clientScript = "var d = document.getElementsByTagName('body')[0];"
					+ "d.style['-webkit-column-gap'] = '"+EpubReaderActivity.columnGap+"px';"
					+ "d.style['-webkit-column-width'] = '"+activity.wvERRenderView.getWidth()+"px';"
					+ "d.style.height= '"+(activity.wvERRenderView.getHeight()-30)+"px';"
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
			activity.wvERRenderView.loadUrl("javascript:(function(){" + clientScript + "})()");

			// After timeDelay ms, pages are scrollWidth divided by (view width + 20), rounded up.
			// The result is sent to setPageCount with the scroll width and two window widths. For
			// example, a scrollWidth of 2000 at width 480 gives ceil(2000/500) = 4.
			String jsPageCount = "function go(){"
					+ "var pageCount1= Math.ceil(document.documentElement.scrollWidth/"
					+ (activity.wvERRenderView.getWidth() + 20) + ");"
					+ "window.interface.setPageCount(pageCount1,document.documentElement.scrollWidth,window.screenWidth,window.innerWidth);"
					+ "}"
					+ "setTimeout(go,"
					+ activity.timeDelay + ");";
			activity.wvERRenderView.loadUrl("javascript:(function(){" + jsPageCount + "})()");

			// btHeight and btWidth hold the view size as measured at this point in the load.
			activity.btHeight = activity.wvERRenderView.getHeight();
			activity.btWidth = activity.wvERRenderView.getWidth();
			Log.i("Common.highFlag",""+ AppConfig.searchHitPending);
			// searchHitPending is one-shot. It is cleared here, and only then is the searchText
			// script built.
			if(AppConfig.searchHitPending) {
				AppConfig.searchHitPending = false;
				String scriptbookmark = ScriptBuilder.buildScript(AppConfig.searchText);
				activity.wvERRenderView.loadUrl("javascript:(function(){" + scriptbookmark + "})()");
			} else {
				// With no pending search hit, the script is built without search text.
				String scriptbookmark = ScriptBuilder.buildScript();
				activity.wvERRenderView.loadUrl("javascript:(function(){" + scriptbookmark + "})()");
			}
			try {

            	// Only chapters listed in mediaOverlayPaths get ael.js and a reset play button. An index
            	// outside chapterIDs throws, lands in the catch and skips this.
            	if(AppConfig.mediaOverlayPaths.containsKey(EpubReaderActivity.chapterIDs[activity.index])){

				 Log.i("onready", "onready onpagefinish");
			String onReadyScript = "javascript:{"
					+ "var script = document.createElement('script');"
					+ "script.type = 'text/javascript';"
					+ "script.src = 'file:///android_asset/ael.js';"
					+ "document.getElementsByTagName('head').item(0).appendChild(script);"
					+ " };";
			activity.wvERRenderView.loadUrl(onReadyScript);
				 Log.i("onready", "onready onpagefinish2");
				   // The play button gets its play tag and icon for the new chapter. Nothing here
				   // makes it visible again after onPageStarted hid it.
				   activity.epPlay.setTag("play");
					
					activity.epPlay.setImageResource(R.drawable.play_icon);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			// The superclass callback runs only for book pages, not for http or www URLs.
			super.onPageFinished(view, url);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The play button is hidden at the start of every load.
		activity.epPlay.setVisibility(View.INVISIBLE);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
}
