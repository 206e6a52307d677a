// Stand-in for com.facebook.SessionDefaultAudience of the Facebook Android SDK 3.x: the value the app uses.
package com.facebook;

public enum SessionDefaultAudience {
	FRIENDS
}
