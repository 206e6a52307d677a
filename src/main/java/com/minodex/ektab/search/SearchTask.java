/*
 * Loads one chapter's HTML off the main thread and shows it in the search WebView. doInBackground
 * reads the chapter named by the dialog's linkIndex. It decrypts the chapter when an "aelid" value
 * is saved in preferences, and otherwise reads it as an asset. onPostExecute then adds a style
 * block chosen by the saved font style and loads the page with the chapter's folder as the base
 * URL.
 */
package com.minodex.ektab.search;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.WebView;

import com.minodex.ektab.activity.EpubReaderActivity;
import com.minodex.ektab.book.AesDecryptor;
import com.minodex.ektab.util.AssetPrefsReader;
import com.minodex.ektab.util.PrefUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

class SearchTask extends AsyncTask {
	final SearchDialog owner;
	/**
	 * Starts as the text given to the constructor and is replaced by the loaded HTML in
	 * showContent.
	 */
	String query = "";

	public SearchTask(SearchDialog owner, WebView wVeRRenderView, String textTo) {
		this.owner = owner;
		webView = wVeRRenderView;
		query = textTo;
		System.out.println("result++" + textTo);
	}

	private final WebView webView;

	protected String loadContent(String... args) {
		// The reader's settings (aelid, THEMES, alignment) are in the app's preferences.
		owner.prefs = PrefUtils.getPrefs(owner.context);
		// The link is URL-decoded and its backslashes turned into slashes to give a file path.
		File file = new File(owner.decodeQuery(
				EpubReaderActivity.links[owner.linkIndex]).replace("\\", "/"));
		String text = "";
		// A non-empty "aelid" value selects decryption of the file and is also part of the key
		// passed to the decryptor.
		if (owner.prefs.getString("aelid", "").length() > 0) {
			AesDecryptor AesDecryptor = new AesDecryptor();
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			text = AesDecryptor.decryptToString(owner.context, fis,
					(owner.prefs.getString("aelid", "")) + "KEY_SUFFIX_PLACEHOLDER");
		} else {
			AssetPrefsReader AssetPrefsReader = new AssetPrefsReader();

			text = AssetPrefsReader.readAsset(
					EpubReaderActivity.links[owner.linkIndex].replace("\\", "/"))
					.replace("href=\"#", "href=\"" + file.getName() + "#");

		}

		return text;

	}

	protected void showContent(String result) {
		super.onPostExecute(query);
		System.out.println("content" + result);
		String cs = "";
		// Font styles 4 and 5 each load a bundled font and force it on all text elements; any
		// other value only sets line spacing, margins and image size limits.
		if (PrefUtils.getSavedInt(owner.context,
				"FONT_STYLE", 0) == 4) {
			cs = "<style>* { -webkit-tap-highlight-color: rgba(0, 0, 0, 0); }img { max-width: 80%; max-height: 80%; }body,p,div,span,h1, h2, h3, h4, h5, h6,header,section,footer { "
					+ "\t\tline-height: 1.5em !important; margin: 0px !important; padding: 0px !important; }@font-face { font-family: MyFont; src: url(\"file:///android_asset/fonts/OpenDyslexic-Regular.ttf\") }"
					+ "body,p,div,ol,ul,span,table,tr,td,h1,h2,h3,h4,h5,h6,title,article,footer,header,section {   "
					+ "    font-family: MyFont !important; } </style>";

		} else if (PrefUtils.getSavedInt(owner.context,
				"FONT_STYLE", 0) == 5) {

			cs = "<style>* { -webkit-tap-highlight-color: rgba(0, 0, 0, 0); }img { max-width: 80%; max-height: 80%; }body,p,div,span,h1, h2, h3, h4, h5, h6,header,section,footer { "
					+ "\t\tline-height: 1.5em !important; margin: 0px !important; padding: 0px !important; }@font-face { font-family: MyFont; src: url(\"file:///android_asset/fonts/AUDPRI-N.ttf\") }"
					+ "body,p,div,ol,ul,span,table,tr,td,h1,h2,h3,h4,h5,h6,title,article,footer,header,section {   "
					+ "    font-family: MyFont !important; } </style>";

		} else {
			cs = "<style>* { -webkit-tap-highlight-color: rgba(0, 0, 0, 0); }img {"
					+ "max-width: 80%;max-height: 80%;}body,p,div,span,h1, h2, h3, h4, h5, h6,header,section,footer {"
					+ " line-height: 1.5em !important; }body,p,div,span,h1, h2, h3, h4, h5, h6,"
					+ "header,section,footer {margin: 0px !important; padding: 0px !important;}</style>";
		}

		query = result;
		// The reader's settings (aelid, THEMES, alignment) are in the app's preferences.
		owner.prefs = PrefUtils.getPrefs(owner.context);
		File file = new File(owner.decodeQuery(
				EpubReaderActivity.links[owner.linkIndex]).replace("\\", "/"));
		
		// The chapter's parent folder, with a trailing slash, is the base URL, so relative image
		// and style paths in the HTML resolve next to the file.
		webView.loadDataWithBaseURL("file://" + file.getParent() + "/", cs
				+ query, "text/html", "UTF-8", null);
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Receives the file URL passed by the caller; loadContent takes the path from
		// links[linkIndex] instead.
		return loadContent((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs on the main thread, which loadDataWithBaseURL requires.
		showContent((String) result);

	}

}
