/*
 * Runs a full-text search over every chapter of the open book and shows the hits in a list dialog.
 * showSearchDialog builds the dialog and prepares the WebView. startSearch loads the first chapter
 * through SearchTask. The page script reports each match and the end of the chapter to
 * SearchOwnerRef, and SearchMessageCallback then starts the next chapter and rebuilds the list.
 * collectResults combines the parallel lists filled by the script into SearchResult items whose
 * location reads "chapter-page". State is shared through this object's fields and the static
 * linkIndex, which the helpers read as the chapter being searched.
 */
package com.minodex.ektab.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.minodex.ektab.R;
import com.minodex.ektab.activity.EpubReaderActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;

public class SearchDialog {
	Context context;
	boolean searchActive = false;
	int pageNumber = 1;
	public String initialQuery = null;
	String searchText;
	EditText findInput;
	ListView resultList;
	ProgressBar progressBar;
	WebView webView;
	SharedPreferences prefs;
	public static int searchPage = 1;
	/**
	 * Static and shared by the helpers as the index into EpubReaderActivity.links of the loaded
	 * chapter; each new search resets it to 0.
	 */
	static int linkIndex = 0;
	int maxResults = 10;
	Button stopButton;
	boolean searchFinished = false;
	boolean searchStarted = false;
	SearchTask searchTask;
	public static String lastSearchText = "";
	int pendingPosition;
	String pendingText;
	String previousText;
	SearchResult currentResult = new SearchResult();
	/**
	 * Output of collectResults; once it is assigned to SearchData.sharedEntries, both names point
	 * at the same list, so clearing one also empties the other.
	 */
	ArrayList results = new ArrayList();
	/**
	 * Parallel to pageNumbers and locations: for each match, the script adds one snippet, one book
	 * page and one chapter index while holding this object's lock.
	 */
	ArrayList contents = new ArrayList();
	ArrayList pageNumbers = new ArrayList();
	ArrayList locations = new ArrayList();
	ArrayList pendingRows = new ArrayList();
	ArrayList spareRows = new ArrayList();
	boolean hasMatch = false;
	boolean busy = false;
	boolean finished = false;
	int matchCount = 0;
	int pageCount = 0;
	int chapterCount = 0;
	int skipCount = 0;
	int offset = 0;
	int totalCount = 0;
	int lastCount = 0;
	boolean loaded = false;
	boolean dismissed = false;
	int resultIndex = 0;
	int currentIndex = 0;
	Iterator contentIterator, pageIterator, locationIterator;
	SearchData searchData = new SearchData();
	/**
	 * Created on the thread that builds the dialog, so searchDone messages sent from the script
	 * thread are handled on that thread.
	 */
	Handler handler = new Handler(new SearchMessageCallback(this));
	TextView noItemView;

	public SearchDialog(Context context, WebView wVeRRenderView) {
		webView = wVeRRenderView;
		this.context = context;
		showSearchDialog();
	}

	public SearchDialog(Context context, WebView wVeRRenderView, String findTxt) {
		webView = wVeRRenderView;
		this.context = context;
		initialQuery = findTxt;
		showSearchDialog();
	}

	final void startSearch() {
		searchStarted = true;
		linkIndex = 0;
		progressBar.setVisibility(View.VISIBLE);
		stopButton.setVisibility(View.VISIBLE);

		hasMatch = false;
		searchText = "";
		// Clears the previous hits so a new query does not mix with the old list.
		SearchData.sharedEntries.clear();
		searchData.texts.clear();

		resultList.invalidateViews();
		Log.i("Search Font size", EpubReaderActivity.fontSize + "");
		Log.i("Search Font size", EpubReaderActivity.fontSize + "");

		Log.i("Search Font size Aftr if part",
				EpubReaderActivity.fontSize + "");

		System.out.println("EpubReaderActivity.links"
				+ EpubReaderActivity.links[linkIndex]);
		Log.i("<----------Search Tag webView.getWidth()----------->",
				"" + webView.getWidth());
		Log.i("<----------Search Tag webView.getHeight()---------->",
				"" + webView.getHeight());
		searchTask = new SearchTask(this, webView, searchText);
		// Paths in links may use backslashes, which are turned into slashes before the file URL is
		// built.
		searchTask.execute(new String[] { "file://"
				+ EpubReaderActivity.links[linkIndex].replace("\\", "/") });
	}

	/**
	 * Returns an empty string only if UTF-8 were unsupported, which the Java platform rules out,
	 * so the result is the decoded string.
	 */
	public String decodeQuery(String encodedString) {
		String query = "";
		try {
			query = URLDecoder.decode(encodedString, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return query;
	}

	/**
	 * Show Search Auto Dialog.
	 */
	public void showSearchDialog() {
		Dialog dg = new Dialog(context);
		WindowManager.LayoutParams lp = dg.getWindow().getAttributes();
		// A zero dim amount with the dim flag set keeps the reader behind the dialog fully
		// visible.
		lp.dimAmount = 0.f;
		dg.getWindow().setAttributes(lp);
		dg.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dg.setTitle(R.string.search);
		dg.setContentView(R.layout.search_disp);
		prefs = context.getSharedPreferences("commonVariables",
				Context.MODE_PRIVATE);
		// Stores -1 as the chapter index under this key; the result click listener compares the
		// chosen hit's chapter with it.
		prefs.edit().putInt("index", -1).commit();

		dg.setCanceledOnTouchOutside(true);
		findInput = (EditText) dg.findViewById(R.id.findTxt);
		findInput.setOnEditorActionListener(new SearchEditorListener(this));
		resultList = (ListView) dg.findViewById(R.id.searchList);
		progressBar = (ProgressBar) dg.findViewById(R.id.ProgressBar);
		stopButton = (Button) dg.findViewById(R.id.stopBtn);
		progressBar.setVisibility(ProgressBar.INVISIBLE);
		stopButton.setVisibility(View.INVISIBLE);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);
		webView.setWebViewClient(new SearchWebClient(this));
		// Exposed to page scripts as "interface".
		webView.addJavascriptInterface(new SearchOwnerRef(this), "interface");
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setInitialScale(100);
		webView.getSettings().setLoadWithOverviewMode(false);
		webView.getSettings().setUseWideViewPort(false);

		noItemView = (TextView) dg.findViewById(R.id.noItem);
		noItemView.setVisibility(View.INVISIBLE);
		searchText = "";
		stopButton.setOnClickListener(new SearchStopListener(this));
		dg.show();
		webView.getSettings().setDefaultFontSize(EpubReaderActivity.fontSize);
		webView.setWebChromeClient(new SearchChromeClient(this));
		dg.setOnDismissListener(new SearchDismissListener(this));

		resultList.setOnItemClickListener(new SearchResultClickListener(this,
				dg));

		findInput.setFocusableInTouchMode(true);
		// The three-argument constructor sets initialQuery before calling this method, so a passed
		// query starts a search at once; without one the input field just takes focus.
		if (initialQuery == null)
			findInput.requestFocus();
		else {
			findInput.setText(initialQuery);

			startSearch();
		}
	}

	/**
	 * Synchronized on this dialog, the same lock addResult takes, so matches cannot be added while
	 * they are being copied. First it moves each snippet and its page into searchData, stopping at
	 * the shorter list. Then it builds a SearchResult for each entry, reading from the start of
	 * searchData.texts, locations and pageIds; for example, snippet "the whale" in chapter 3 on
	 * page 14 gets location "3-14". Any exception is swallowed, and results is returned as far as
	 * it was built.
	 */
	public synchronized ArrayList collectResults() {
		try {
			Iterator initResults = contents.iterator();
			Iterator iter = pageNumbers.iterator();
			while (initResults.hasNext() && iter.hasNext()) {
				searchData.texts.add(initResults.next().toString());
				searchData.pageIds.add((Integer) iter.next());
			}

			Log.i("GetSearchResult", contents.size() + "  "
					+ pageNumbers.size());

			contentIterator = searchData.texts.iterator();
			locationIterator = locations.iterator();
			pageIterator = searchData.pageIds.iterator();

			while (contentIterator.hasNext() && locationIterator.hasNext()
					&& pageIterator.hasNext()) {
				currentResult = new SearchResult();
				currentResult.setContent(contentIterator.next().toString());
				currentResult.setLocation(locationIterator.next() + "-"
						+ pageIterator.next());

				results.add(currentResult);
			}
		} catch (Exception e) {
			
		}
		return results;
	}

	public void hideKeyboard() {
		// Needs an Activity context with a focused view, whose window token is used to hide the
		// keyboard.
		InputMethodManager inputManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		inputManager.hideSoftInputFromWindow(((Activity) context)
				.getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

	}
}
