/*
 * Wraps the Facebook SDK's static active session for the app's screens. login opens a new read
 * session and reports its states to a LoginCallback, logout closes it, requestUserInfo asks for
 * the profile, and the activity-result methods pass the login screen's answer back to the session.
 * Settings are static and must be given through setConfiguration before login. The single instance
 * keeps only the last activity handed to it, and login uses that activity to build and open the
 * session.
 */
package com.minodex.ektab.social;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

/**
 * One Facebook manager for the whole app: it keeps the active Facebook session, logs in and out,
 * reads the user's profile and hands activity results on to the session. Screens reach it under
 * several names (getInstance, from, create; isLoggedIn, isLogin; logout, process; onActivityResult,
 * handle, handleActivityResult).
 */
public class ActivityResultHandler {
	private static final String TAG = "social";
	private static ActivityResultHandler instance;
	/**
	 * Defaults to an empty builder, with no app id and no permissions, until setConfiguration
	 * replaces it.
	 */
	private static SocialSettingsBuilder settings = new SocialSettingsBuilder();
	private Activity activity;

	public static void setConfiguration(SocialSettingsBuilder configuration) {
		settings = configuration;
	}

	public static synchronized ActivityResultHandler getInstance() {
		if (instance == null)
			instance = new ActivityResultHandler();
		return instance;
	}

	/** Returns the manager, which from now on works for the given activity. */
	public static ActivityResultHandler getInstance(Activity activity) {
		// Each call replaces the shared activity, so login works on whichever screen asked last.
		getInstance().activity = activity;
		return instance;
	}

	public static ActivityResultHandler from(Activity activity) {
		return getInstance(activity);
	}

	public static ActivityResultHandler create(Activity activity) {
		return getInstance(activity);
	}

	public boolean isLoggedIn() {
		Session session = Session.getActiveSession();
		return session != null && session.isOpened();
	}

	public boolean isLogin() {
		return isLoggedIn();
	}

	/** Opens a read session with the configured permissions; the result comes back through onActivityResult. */
	public void login(final LoginCallback callback) {
		// The start events fire before the check, so they come even when the user is already
		// logged in.
		callback.onStart();
		callback.onLoginStart();
		if (isLoggedIn()) {
			loggedIn(callback);
			return;
		}
		List<String> permissions = new ArrayList<String>();
		// Only read permissions are requested: with EMAIL and PUBLISH_ACTION configured, the list
		// is just "email".
		for (SocialPermission permission : settings.permissions)
			if (!permission.publish)
				permissions.add(permission.value);
		Session session = new Session.Builder(activity).setApplicationId(settings.appId).build();
		// Made active before opening, so onActivityResult finds this session when the login screen
		// answers.
		Session.setActiveSession(session);
		session.openForRead(new Session.OpenRequest(activity).setPermissions(permissions)
				.setDefaultAudience(settings.audience).setCallback(new Session.StatusCallback() {
					@Override
					public void call(Session s, SessionState state, Exception error) {
						if (SocialConfig.enabled)
							Log.i(TAG, "session " + state);
						// Checks run in order: opened, cancelled, other error, then closed without
						// an error. Other states, such as opening, fire nothing.
						if (state == SessionState.OPENED) {
							loggedIn(callback);
						} else if (error instanceof FacebookOperationCanceledException) {
							callback.onPermissionsDeclined();
							callback.onDeclined();
							callback.onLoginCancel();
						} else if (error != null) {
							callback.onException(error);
							callback.onError(error);
							callback.onLoginError(error);
						} else if (state.isClosed()) {
							// The failure text is the state's name.
							callback.onFail(String.valueOf(state));
							callback.onLoginFailed(String.valueOf(state));
						}
					}
				}));
	}

	private static void loggedIn(LoginCallback callback) {
		callback.onLoggedIn();
		callback.onLoginSuccess();
	}

	/** Closes the session and clears its token. */
	public void logout(LogoutCallback callback) {
		callback.onStart();
		Session session = Session.getActiveSession();
		if (session != null)
			session.closeAndClearTokenInformation();
		// Cleared even when there was no session, so isLoggedIn is false afterwards and the logout
		// callbacks always fire.
		Session.setActiveSession(null);
		callback.onLoggedOut();
		callback.onLogoutSuccess();
		callback.onCompleted();
	}

	public void process(LogoutCallback callback) {
		logout(callback);
	}

	/** Reads the logged in user's id, name and e-mail (Graph "/me"). */
	public void requestUserInfo(final SocialUserCallback callback) {
		callback.onStart();
		Request.newMeRequest(Session.getActiveSession(), new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, Response response) {
				// A null user means the request failed, and the error is read from the response.
				if (user != null) {
					callback.onComplete(new SocialUserInfo(user));
				} else {
					callback.onException(response.getError());
					callback.onFail(response.getError().getMessage());
				}
			}
		}).executeAsync();
	}

	/** Hands an activity result on to the active session (the Facebook login screen's answer). */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Session session = Session.getActiveSession();
		// Without an active session, the result is dropped.
		if (session != null)
			session.onActivityResult(activity, requestCode, resultCode, data);
	}

	public void handle(Activity activity, int requestCode, int resultCode, Intent data) {
		onActivityResult(activity, requestCode, resultCode, data);
	}

	public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		onActivityResult(activity, requestCode, resultCode, data);
	}
}
