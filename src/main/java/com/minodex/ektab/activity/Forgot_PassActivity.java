/*
 * Shows the app name as the title and, when the device is online, opens the password reset page in
 * a web view with a loading indicator; offline, it shows only the cannot-connect alert and loads
 * nothing.
 */
package com.minodex.ektab.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.minodex.ektab.R;
import com.minodex.ektab.book.NetworkStatus;
import com.minodex.ektab.util.AelUtils;

public class Forgot_PassActivity extends Activity {

	private WebView webView;
	TextView titleView;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_pass);

		titleView = (TextView)findViewById(R.id.tvLHTitle);
		webView = (WebView)findViewById(R.id.info_webview);
		// JavaScript is turned on before any page loads, so the loadUrl call below already runs
		// with it.
		webView.getSettings().setJavaScriptEnabled(true);
		titleView.setText(R.string.app_name);
		NetworkStatus net = new NetworkStatus(Forgot_PassActivity.this);
		if(net.isOnline()) {
			AelUtils.showLoading(this);
			webView.loadUrl("https://www.bookstore.example/user/password/");
			webView.setWebViewClient(new ForgotPassWebViewClient(this));
		} else {
			AelUtils.showAlert(this, getResources().getString(R.string.unabletoconnect));
		}
		
	}
	
}
