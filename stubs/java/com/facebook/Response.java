// Stand-in for com.facebook.Response of the Facebook Android SDK 3.x: only the error of a request.
package com.facebook;

public class Response {
	private final FacebookException error;

	Response(FacebookException error) {
		this.error = error;
	}

	public FacebookException getError() {
		return error;
	}
}
