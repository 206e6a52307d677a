/*
 * Declares Facebook logout events under several alternate names, each as an empty default method,
 * so an implementation overrides only the ones it needs.
 */
package com.minodex.ektab.social;

/**
 * Events of a Facebook logout, under every name the screens use; ActivityResultHandler fires all
 * names of an event.
 */
public interface LogoutCallback {
	default void onStart() {}
	default void onLoggedOut() {}
	default void onLogoutSuccess() {}
	default void onCompleted() {}
	default void onFail(String message) {}
	default void onError(String message) {}
	default void onMessage(String message) {}
	default void onException(Throwable error) {}
	default void onError(Throwable error) {}
	default void onFailure(Throwable error) {}
}
