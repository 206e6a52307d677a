/*
 * Shows the help page in a WebView under a custom action bar whose left button opens or closes the
 * navigation drawer. onAttach stores the host activity, and onCreateView later uses it to build
 * the action bar. When the device is online, the page loads with JavaScript enabled. Offline, an
 * alert is shown instead and the view stays empty.
 */
package com.minodex.ektab.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.minodex.ektab.R;
import com.minodex.ektab.book.NetworkStatus;
import com.minodex.ektab.util.AelUtils;

public class HelpFragment extends Fragment  {
	private ImageButton backButton;
	private TextView titleText;
	private Button uploadButton;
	private WebView webView;
	
	private Activity activity;
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// Kept for onCreateView, which runs after attach.
		this.activity = activity;
	}
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_lektz_help, container,false);
		// The action bar must be built first, because setupWebView attaches a listener to the
		// backButton found there.
		setupActionBar();		
		setupWebView(view);
		return view;
	}
	
	private void setupActionBar(){
		activity.getActionBar().setDisplayShowHomeEnabled(false);
		activity.getActionBar().setDisplayShowTitleEnabled(false);
		LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.action_bar_filemanager, null);
		activity.getActionBar().setCustomView(v);
		activity.getActionBar().setDisplayShowCustomEnabled(true);
		
		backButton = (ImageButton)v.findViewById(R.id.bFMBack);
		titleText = (TextView)v.findViewById(R.id.TitleText);
		titleText.setText(getResources().getString(R.string.titleHelp));
		// The back button is reused as the drawer menu button.
		backButton.setBackgroundResource(R.drawable.menu_icon_30);
		uploadButton = (Button)v.findViewById(R.id.bFMUpload);
		// INVISIBLE keeps the button's space in the action bar layout.
		uploadButton.setVisibility(View.INVISIBLE);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView(View view){
		webView = (WebView)view.findViewById(R.id.info_webview);
		webView.getSettings().setJavaScriptEnabled(true);			
		NetworkStatus connectionStatus = new NetworkStatus(activity);
		if(connectionStatus.isOnline()){
			// The "lang" setting defaults to "en" when none is saved.
			String lang = AelUtils.getPrefs(activity).getString("lang", "en");
			if(lang.equals("ar")){
					webView.loadUrl("http://www.reader.example/app/faq.html");
			}else{
				webView.loadUrl("http://www.reader.example/app/faq.html");
			}	
        	// The client is attached only after loadUrl, and only when online.
        	webView.setWebViewClient(new HelpWebViewClient(this));
		}else{			
			AelUtils.showAlert(activity, getResources().getString(R.string.unabletoconnect));
		}
		// This is wired in both branches, so the drawer can still be reached offline.
		backButton.setOnClickListener(new HelpMenuClickListener(this));
	}
}
