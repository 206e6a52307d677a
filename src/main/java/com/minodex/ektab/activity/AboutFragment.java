/*
 * When its view is created, this fragment swaps the action bar's icon and title for a custom bar
 * with a menu button, then loads a remote about page into a JavaScript-enabled web view. The page
 * loads only when NetworkStatus reports a connection. Otherwise an unable-to-connect alert is
 * shown and the web view stays empty. The menu button is given an AboutDrawerListener, which
 * toggles the host activity's drawer. The activity stored in onAttach is used by every helper, so
 * onCreateView must run after attachment.
 */
package com.minodex.ektab.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.minodex.ektab.R;
import com.minodex.ektab.book.NetworkStatus;
import com.minodex.ektab.util.AelUtils;

/**
 * Shows the about page in a web view
 * 
 * 
 */
public class AboutFragment extends Fragment {

	private WebView webView;
	private ImageButton backButton;
	private Activity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for configureActionBar and setupWebView, which both run inside onCreateView.
		this.activity = activity;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_new_about,
				container, false);
		configureActionBar();
		setupWebView(rootView);
		return rootView;
	}

	private void configureActionBar() {
		activity.getActionBar().setDisplayShowHomeEnabled(false);
		activity.getActionBar().setDisplayShowTitleEnabled(false);
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.actionbar_about, null);
		// Held in a field because setupWebView sets this button's icon and click listener after
		// the custom view is installed.
		backButton = (ImageButton) v.findViewById(R.id.bLIBack);
		activity.getActionBar().setCustomView(v);
		activity.getActionBar().setDisplayShowCustomEnabled(true);

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView(View rootView) {
		configureActionBar();
		webView = (WebView) rootView.findViewById(R.id.info_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		NetworkStatus status=new NetworkStatus(activity);
		if(status.isOnline()){
			SharedPreferences prefs = AelUtils.getPrefs(activity);
			// Reads the language preference, with English as the default, and both branches load
			// the same address.
			if (prefs.getString("lang", "en").equals("ar")) {
				webView.loadUrl("http://www.bookapp.example/app/about.html");
			} else {
				webView.loadUrl("http://www.bookapp.example/app/about.html");
			}
			// A client is set only when a page is loaded; offline, the web view keeps its default
			// client.
			webView.setWebViewClient(new AboutWebViewClient(this));
		}else{
			AelUtils.showAlert(activity, getResources().getString(R.string.unabletoconnect));
		}
		backButton.setBackgroundResource(R.drawable.menu_icon_30);
		backButton.setOnClickListener(new AboutDrawerListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();

	}

}
