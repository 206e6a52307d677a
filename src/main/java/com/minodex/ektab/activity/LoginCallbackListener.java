/*
 * Receives social login outcomes for the login fragment. On success it shows a toast and requests
 * the user's profile, which reaches the fragment's socialCallback and from there a LoginTask.
 * Failures and exceptions are only logged.
 */
package com.minodex.ektab.activity;

import android.util.Log;

import com.minodex.ektab.social.LoginCallback;

class LoginCallbackListener implements LoginCallback {
	final LoginFragment fragment;
	LoginCallbackListener(LoginFragment byLoginFragment) {fragment = byLoginFragment;}
	@Override
	public void onStart() {
	}
	@Override
    public void onFail(String message) 
    {
    	Log.i("test", "Failed to login");
    }
    
    @Override
    public void onException(Throwable t) 
    {
        Log.i("test", "Bad thing happened", t);
    }
  
    @Override
    public void onLoggedIn() 
    {
    	LoginFragment.showToast(fragment, "You are logged in");
    	fragment.socialManager.requestUserInfo(fragment.socialCallback);
    }
  
    @Override
    public void onPermissionsDeclined() 
    {
        // Declined permissions only show a toast, and no profile is requested.
        LoginFragment.showToast(fragment, "You didn't accept read permissions");
    }
}
