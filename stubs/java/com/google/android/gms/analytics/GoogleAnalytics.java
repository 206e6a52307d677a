// Stand-in for com.google.android.gms.analytics.GoogleAnalytics (Google Analytics v4): hands out
// trackers; nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	/** A tracker configured by an XML resource. */
	public Tracker newTracker(int configResId) {
		// The XML resource is not read here; its id number becomes the tracking id.
		return new Tracker(String.valueOf(configResId));
	}

	/** A tracker for a tracking id. */
	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
