/*
 * Receives the user profile from a social sign-in, marks the login provider on the fragment, and
 * starts a LoginTask. The task gets the profile's e-mail, an empty password, the name and the id.
 * Start, failure and exception notices are ignored, so only a completed profile leads to a login.
 */
package com.minodex.ektab.activity;

import android.os.AsyncTask;
import android.util.Log;

import com.minodex.ektab.social.SocialUserCallback;
import com.minodex.ektab.social.SocialUserInfo;

class FacebookLoginCallback implements SocialUserCallback{
	final LoginFragment loginFragment;
	FacebookLoginCallback(LoginFragment fragment) {loginFragment = fragment;}
	@Override
	public void onStart() {
    	
	}
	@Override
	public void onFail(String message) {
    	
	}
	@Override
	public void onException(Throwable t) {
    	
		
	}
	@Override
	public void onComplete(SocialUserInfo userInfo) 
    {
    	// Set on the shared fragment first, so the same value is passed into LoginTask below.
    	loginFragment.provider = "Facebook";
		String strFacebookEmailID = userInfo.getEmail();
		String strFacebookName = userInfo.getName();
		String strFacebookId = userInfo.getId();
		Log.i("RatFB", "Email:" +strFacebookEmailID.length());
		Log.i("RatFB", "Name:" +strFacebookName);
		Log.i("RatFB", "ID:" +strFacebookId);
		
				// Without an e-mail address the name is used to log in
				if((strFacebookEmailID.equalsIgnoreCase("null"))){
					Log.i("RatFB-IF", "Email:" +strFacebookEmailID);
					strFacebookEmailID = userInfo.getName();
					Log.i("RatFB-IF", "Email:" +strFacebookEmailID);
					// Runs on the thread pool rather than the serial AsyncTask queue, so it does
					// not wait behind other tasks.
					new LoginTask(loginFragment, loginFragment.activity, strFacebookEmailID,"",loginFragment.provider,"1",strFacebookName,strFacebookId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else{
					
					new LoginTask(loginFragment, loginFragment.activity, strFacebookEmailID,"",loginFragment.provider,"1",strFacebookName,strFacebookId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}		  
  
    }
}
