/*
 * Implementers override only the names their screen uses. A failure arrives as a state name in
 * onFail and onLoginFailed, and an exception arrives in the three error methods.
 */
package com.minodex.ektab.social;

/**
 * Events of a Facebook login. The screens name the same events differently, so every name is
 * declared here with an empty default and ActivityResultHandler fires all names of an event.
 */
public interface LoginCallback {
	default void onStart() {}
	default void onLoginStart() {}
	default void onLoggedIn() {}
	default void onLoginSuccess() {}
	/**
	 * Fired, with onDeclined and onLoginCancel, when the user cancels the Facebook login.
	 */
	default void onPermissionsDeclined() {}
	default void onDeclined() {}
	default void onLoginCancel() {}
	default void onFail(String message) {}
	default void onLoginFailed(String message) {}
	default void onException(Throwable error) {}
	default void onError(Throwable error) {}
	default void onLoginError(Throwable error) {}
}
