// Stand-in for com.facebook.model.GraphUser of the Facebook Android SDK 3.x: the profile fields the app reads.
package com.facebook.model;

import android.os.Bundle;

/**
 * A class over a Bundle; the SDK's GraphUser is an interface.
 */
public class GraphUser {
	private final Bundle fields;

	public GraphUser(Bundle fields) {
		this.fields = fields;
	}

	public String getId() {
		return fields.getString("id");
	}

	public String getName() {
		return fields.getString("name");
	}

	public Object getProperty(String name) {
		return fields.get(name);
	}
}
