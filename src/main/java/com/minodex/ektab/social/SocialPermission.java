/*
 * Pairs each permission with its Facebook name and with whether it needs publish access.
 */
package com.minodex.ektab.social;

/**
 * Facebook permissions; the publish ones are not asked for at read login.
 */
public enum SocialPermission {
	USER_ABOUT_ME("user_about_me", false),
	EMAIL("email", false),
	USER_PHOTOS("user_photos", false),
	USER_BIRTHDAY("user_birthday", false),
	USER_LOCATION("user_location", false),
	PUBLISH_ACTION("publish_actions", true),
	PUBLISH_STREAM("publish_stream", true);

	final String value;
	/**
	 * Entries marked true are left out of the list that login requests.
	 */
	final boolean publish;

	SocialPermission(String value, boolean publish) {
		this.value = value;
		this.publish = publish;
	}
}
