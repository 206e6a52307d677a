/*
 * The setters store into fields that ActivityResultHandler reads directly, and build() returns
 * this same object.
 */
package com.minodex.ektab.social;

import com.facebook.SessionDefaultAudience;

/**
 * The Facebook app settings; build() gives the settings handed to
 * ActivityResultHandler.setConfiguration.
 */
public class SocialSettingsBuilder {
	String appId;
	/**
	 * Empty by default, so login asks for no permissions unless they are set.
	 */
	SocialPermission[] permissions = new SocialPermission[0];
	SessionDefaultAudience audience;

	public SocialSettingsBuilder setAppId(String appId) {
		this.appId = appId;
		return this;
	}

	/**
	 * The name is not kept; the method only returns the builder.
	 */
	public SocialSettingsBuilder setAppName(String appName) {
		return this;
	}

	public SocialSettingsBuilder setPermissions(SocialPermission[] permissions) {
		this.permissions = permissions;
		return this;
	}

	public SocialSettingsBuilder setDefaultAudience(SessionDefaultAudience audience) {
		this.audience = audience;
		return this;
	}

	public SocialSettingsBuilder build() {
		return this;
	}
}
