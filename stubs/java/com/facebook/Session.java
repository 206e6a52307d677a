// Stand-in for com.facebook.Session of the Facebook Android SDK 3.x (sign-in service, not rebuilt):
// only the members the app's social package calls.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * A Facebook session. openForRead starts the Facebook login screen for a result; its answer,
 * handed to onActivityResult, opens the session (RESULT_OK with the account's "id", "name" and
 * "email" extras) or closes it (RESULT_CANCELED: the user backed out).
 */
public class Session {
	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;
	private static Session activeSession;
	private final String applicationId;
	private SessionState state = SessionState.CREATED;
	private OpenRequest pendingRequest;
	private Bundle account;

	Session(String applicationId) {
		this.applicationId = applicationId;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public void openForRead(OpenRequest request) {
		pendingRequest = request;
		state = SessionState.OPENING;
		Intent intent = new Intent().setClassName(request.activity, "com.facebook.LoginActivity")
				.putExtra("client_id", applicationId)
				.putStringArrayListExtra("scope", new ArrayList<String>(request.permissions));
		request.activity.startActivityForResult(intent, DEFAULT_AUTHORIZE_ACTIVITY_CODE);
	}

	/** Takes the login screen's answer; returns false for results that are not for this session. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (pendingRequest == null || requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE)
			return false;
		StatusCallback callback = pendingRequest.callback;
		pendingRequest = null;
		Exception error = null;
		if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("id")) {
			account = data.getExtras();
			state = SessionState.OPENED;
		} else {
			state = SessionState.CLOSED_LOGIN_FAILED;
			error = resultCode == Activity.RESULT_CANCELED
					? new FacebookOperationCanceledException("User canceled log in.")
					: new FacebookException("Log in attempt failed.");
		}
		if (callback != null)
			callback.call(this, state, error);
		return true;
	}

	public void closeAndClearTokenInformation() {
		// No status callback runs and no token cache is cleared here, unlike the SDK's
		// closeAndClearTokenInformation.
		state = SessionState.CLOSED;
		account = null;
	}

	/** The signed-in account's profile fields, null while not opened. */
	Bundle getAccount() {
		return account;
	}

	public static class Builder {
		private String applicationId;

		/**
		 * The context is ignored, so no application id is read from the manifest when none is set,
		 * as the SDK does.
		 */
		public Builder(Context context) {
		}

		public Builder setApplicationId(String applicationId) {
			this.applicationId = applicationId;
			return this;
		}

		public Session build() {
			return new Session(applicationId);
		}
	}

	public static class OpenRequest {
		final Activity activity;
		List<String> permissions = new ArrayList<String>();
		StatusCallback callback;

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}

		public OpenRequest setDefaultAudience(SessionDefaultAudience audience) {
			// The audience is dropped here, while the SDK keeps it on the request.
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}
}
