/*
 * Restyles each page the search WebView finishes loading and prepares it for in-page search.
 * onPageFinished applies the reader's alignment, theme colours and a font chosen from saved
 * settings, clears the owner's searchActive flag, runs a script that lays the body out in
 * WebView-wide columns, and injects the searchselectedtext.js asset. Links stay inside the same
 * WebView.
 */
package com.minodex.ektab.search;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.minodex.ektab.activity.EpubReaderActivity;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.StyleInjector;

public class SearchWebClient extends WebViewClient {

	final SearchDialog owner;

	public SearchWebClient(SearchDialog owner)
	{
		this.owner = owner;
	}
	@Override
	public void onPageFinished(WebView view, String url) {

	    ((EpubReaderActivity) owner.context).pageAlignment(owner.prefs.getString("alignment",
					"default"));
		
		// These saved HTML preferences are passed to every applyTheme and applyFont call below.
		String DataPREFS = AelUtils.readHtmlPrefs(owner.context);
		// Themes are read from two stores, AelUtils saved ints and owner.prefs, and both checks
		// run. Values other than 1 or 2 apply no colours.
		if(AelUtils.getSavedInt(owner.context,"THEMES",0)!=0)
		{
			if(AelUtils.getSavedInt(owner.context,"THEMES",0)==1)
			{
				StyleInjector.applyColors(owner.webView, "#000000", "#eae6db");	
				
			}
			else if(AelUtils.getSavedInt(owner.context,"THEMES",0)==2)
			{
				StyleInjector.applyColors(owner.webView, "#FFFFFF", "#000000");
			}
			
		}
		if(owner.prefs.getInt("THEMES",0)!=0)
		{
			
			if(owner.prefs.getInt("THEMES",0)==1)
			{
				StyleInjector styleInj = new StyleInjector();
				styleInj.applyTheme(owner.context,owner.webView, "#000000", "#eae6db",DataPREFS);
			}
		}

		if(owner.prefs.getInt("THEMES",0)==2)
		{
			StyleInjector styleInj = new StyleInjector();
			styleInj.applyTheme(owner.context,owner.webView,"#FFFFFF","#000000",DataPREFS);
		}
		// FONT_STYLE 1, 2 and 3 pick Arial, Courier New and Times New Roman; any other value
		// leaves the font unchanged.
		if(AelUtils.getSavedInt(owner.context,"FONT_STYLE",0)==1)
		{
			StyleInjector styleInj = new StyleInjector();
			styleInj.applyFont(owner.context,owner.webView,"Arial",DataPREFS);
		}
		else if(AelUtils.getSavedInt(owner.context,"FONT_STYLE",0)==2)
		{
			StyleInjector styleInj = new StyleInjector();
			styleInj.applyFont(owner.context,owner.webView,"Courier New",DataPREFS);
		}
		else if(AelUtils.getSavedInt(owner.context,"FONT_STYLE",0)==3)
		{
			StyleInjector styleInj = new StyleInjector();
			styleInj.applyFont(owner.context,owner.webView,"Times New Roman",DataPREFS);
		}
		
		
		owner.searchActive = false;
		// Lay the page out in columns as wide as the WebView and strip heading spacing
		owner.pendingText = "var d = document.getElementsByTagName('body')[0];" 
							+"d.style['-webkit-column-gap'] = '" + EpubReaderActivity.columnGap + "px';"
							+"d.style['-webkit-column-width'] = '" +  owner.webView.getWidth() + "px';"
							+"d.style.height= '" + (owner.webView.getHeight() - 30) 
							+ "px';"
							+ "d.style['padding']='0px';" 
							+ "d.style['margin']='0px';"
							+"var h1Tag = document.getElementsByTagName('h1');"
							+"for(i=0; i<h1Tag.length; i++) {"
							+"h1Tag[i].style['padding']='0px';" 
							+"h1Tag[i].style['margin']='0px';}"
							+"var h2Tag = document.getElementsByTagName('h2');"
							+"for(i=0; i<h2Tag.length; i++) {"
							+"h2Tag[i].style['padding']='0px';" 
							+"h2Tag[i].style['margin']='0px';}";
		
		// For a WebView 720 by 1200 pixels, the script sets 720px columns and a 1170px body
		// height.
		owner.webView.loadUrl("javascript:(function(){" + owner.pendingText + "})()");
		// The search script is added to the head only after the layout script has been queued.
		owner.previousText = "javascript:{var script = document.createElement('script');" 
							+"script.type = 'text/javascript';" 
							+"script.src = 'file:///android_asset/searchselectedtext.js';" 
							+"document.getElementsByTagName('head').item(0).appendChild(script); };";	
		owner.webView.loadUrl("javascript:(function(){" + owner.previousText + "})()");
		super.onPageFinished(view, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Every link loads in this WebView; returning true tells the WebView that the client has
		// handled the URL.
		view.loadUrl(url);
		return true;
	}
}
