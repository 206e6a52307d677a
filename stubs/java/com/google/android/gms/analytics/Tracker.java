// Stand-in for com.google.android.gms.analytics.Tracker (Google Analytics v4): records the hits it
// is given (with the current screen name) in memory instead of sending them.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * sentHits and sentScreens have no counterpart in Google Analytics' Tracker.
 */
public class Tracker {
	/** Every hit sent by any tracker, oldest first. */
	public static final List<Map<String, String>> sentHits = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Map<String, String> sent = new HashMap<String, String>(hit);
		sent.put("&tid", trackingId);
		sent.put("&cd", screenName);
		sentHits.add(sent);
	}

	/** The screen names of the screen-view hits sent so far. */
	public static List<String> sentScreens() {
		List<String> screens = new ArrayList<String>();
		synchronized (sentHits) {
			for (Map<String, String> hit : sentHits)
				if ("screenview".equals(hit.get("&t")))
					screens.add(hit.get("&cd"));
		}
		return screens;
	}
}
