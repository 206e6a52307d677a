/*
 * Implementers override only the events they need; none is required.
 */
package com.minodex.ektab.social;

/**
 * Events of a Facebook post.
 */
public interface PostCallback {
	default void onStart() {}
	default void onFailure(String message) {}
	default void onError(Throwable error) {}
}
