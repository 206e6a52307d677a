// Stand-in for com.facebook.Request of the Facebook Android SDK 3.x: the Graph "/me" request,
// answered from the account the stand-in Session signed in with.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {
	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	/** Answers on the main thread, as the SDK does. */
	public void executeAsync() {
		// This returns nothing and makes no network call, where the SDK's executeAsync returns a
		// RequestAsyncTask.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (session != null && session.isOpened())
					callback.onCompleted(new GraphUser(session.getAccount()), new Response(null));
				else
					callback.onCompleted(null, new Response(new FacebookException("Session is not open")));
			}
		});
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}
}
