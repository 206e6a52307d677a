/*
 * Reads each field from the wrapped GraphUser on every call rather than copying it.
 */
package com.minodex.ektab.social;

import com.facebook.model.GraphUser;

/**
 * The Facebook profile fields the app uses. A missing e-mail is given as the text "null".
 */
public class SocialUserInfo {
	private final GraphUser user;

	/**
	 * Built by requestUserInfo when the /me request returns a user.
	 */
	SocialUserInfo(GraphUser user) {
		this.user = user;
	}

	public String getId() {
		return user.getId();
	}

	public String getName() {
		return user.getName();
	}

	public String getEmail() {
		return String.valueOf(user.getProperty("email"));
	}
}
