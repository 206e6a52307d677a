/*
 * Only onComplete must be written; the start and failure events default to doing nothing.
 */
package com.minodex.ektab.social;

/**
 * Receives the profile of the logged in Facebook user.
 */
public interface SocialUserCallback {
	default void onStart() {}
	default void onFail(String message) {}
	default void onException(Throwable error) {}
	void onComplete(SocialUserInfo userInfo);
}
