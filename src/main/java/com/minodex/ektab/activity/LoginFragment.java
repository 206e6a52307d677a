package com.minodex.ektab.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.minodex.ektab.R;
import com.minodex.ektab.book.NetworkStatus;
import com.minodex.ektab.social.ActivityResultHandler;
import com.minodex.ektab.social.LoginCallback;
import com.minodex.ektab.social.PostCallback;
import com.minodex.ektab.social.SocialUserCallback;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;

public class LoginFragment extends Fragment {

	Button loginButton; 
	EditText userNameField, passwordField;
	String userName, password,provider;
	Activity activity;
	private ProgressDialog progressDialog;
	private ImageButton menuButton;
	private TextView registerLink;
	private TextView forgotPasswordLink;
	
	SharedPreferences prefs;
	ImageButton twitterButton,facebookButton;
	LoginCallback loginCallback;
	ActivityResultHandler socialManager;
	SocialUserCallback socialCallback = null;
	PostCallback twitterCallback = null;
	String pendingEmail = null;
	static String     twitterOAuthTag = "twitter_oauth";
	
	String storedUser = null;
	String storedPass = null;
	
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		this.activity = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_login2, container,false);
		bindViews(view);
		setupActionBar();	
		setupListeners();	
		return view;
	}
	
	@SuppressLint("NewApi")
	private void setupListeners()
	{
		loginCallback = new LoginCallbackListener(this);
		socialCallback = new FacebookLoginCallback(this);
		forgotPasswordLink.setOnClickListener(new OpenForgotPasswordListener(this));
		registerLink.setOnClickListener(new OpenRegistrationListener(this));
		twitterButton.setOnClickListener(new TwitterLoginClickListener(this));
		facebookButton.setOnClickListener(new FacebookLoginClickListener(this));
		loginButton.setOnClickListener(new LoginButtonClickListener(this));
		new LogoutCallbackListener(this);
	}
	private void bindViews(View view) 
	{
		AppConfig.loadLanguage(activity);
		socialManager = ActivityResultHandler.getInstance(activity);
		loginButton = (Button) view.findViewById(R.id.bLogin);
		facebookButton = (ImageButton) view.findViewById(R.id.fbLogin);
		twitterButton = (ImageButton) view.findViewById(R.id.twittLogin);
		userNameField = (EditText) view.findViewById(R.id.etLektzId);
		passwordField = (EditText) view.findViewById(R.id.etPassword);
		forgotPasswordLink = (TextView) view.findViewById(R.id.forgotpassword);
		registerLink = (TextView) view.findViewById(R.id.register);
		prefs = activity.getSharedPreferences("MyPref", 0);
		
	}

	// Lets the callback classes of this package show a toast
	static void showToast(LoginFragment fragment, String message)
	{
		fragment.showToast(message);
	}

	private void showToast(String message) 
	{
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}	
	
	private void setupActionBar(){
		activity.getActionBar().setDisplayShowHomeEnabled(false);
		activity.getActionBar().setDisplayShowTitleEnabled(false);
		LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.action_bar_login, null);
		menuButton = (ImageButton)v.findViewById(R.id.bMenu);
		activity.getActionBar().setCustomView(v);
		activity.getActionBar().setDisplayShowCustomEnabled(true);
		menuButton.setOnClickListener(new MenuDrawerClickListener2(this));
	}
	@Override
	public void onResume() {
		storedUser = AelUtils.getSavedString(activity,"uname", "");
		storedPass = AelUtils.getSavedString(activity,"pass", "");
		if(storedUser.length()>0 && storedPass.length()>0) {
			NetworkStatus connectionStatus = new NetworkStatus(activity);
			if(connectionStatus.isOnline()){
				new LoginTask(LoginFragment.this, activity, storedUser,storedPass,"","0","").execute();
			}else{
				loginButton.setEnabled(true);	
				AelUtils.showAlert(activity, getResources().getString(R.string.unabletoconnect));
			}
		}
		
		super.onResume();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss ();
		}
	}
}
