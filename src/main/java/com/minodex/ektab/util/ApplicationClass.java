/*
 * An Application subclass that, at process start, enables the social module and configures its
 * login with a fixed permission list and a friends default audience. It also creates Google
 * Analytics trackers on demand. getTracker is synchronized and caches one tracker per TrackerId in
 * a map, so repeated calls return the same instance.
 */
package com.minodex.ektab.util;

import android.app.Application;

import com.minodex.ektab.R;
import com.minodex.ektab.social.ActivityResultHandler;
import com.minodex.ektab.social.SocialConfig;
import com.minodex.ektab.social.SocialPermission;
import com.minodex.ektab.social.SocialSettingsBuilder;
import com.facebook.SessionDefaultAudience;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class ApplicationClass extends Application {
	public static int launchCount = 0;
	HashMap trackers = new HashMap();


	synchronized public Tracker getTracker(TrackerId trackerId) {
		if (!trackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker t;
			// APP_TRACKER and ECOMMERCE_TRACKER are built from XML resources, the latter from
			// global_tracker, while GLOBAL_TRACKER is built from a tracking id string.
			if (trackerId == TrackerId.APP_TRACKER) {
				t = analytics.newTracker(R.xml.app_tracker);
			} else if (trackerId == TrackerId.GLOBAL_TRACKER) {
				t = analytics.newTracker("UA-XXXXXXXX-X");

			} else {
				t = analytics.newTracker(R.xml.global_tracker);
			}
			trackers.put(trackerId, t);
		}
		return (Tracker) trackers.get(trackerId);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		SocialConfig.enabled = true;
		
		SocialPermission[] permissions = new SocialPermission[] {
			    SocialPermission.USER_ABOUT_ME,
			    SocialPermission.EMAIL,
			    SocialPermission.USER_PHOTOS,
			    SocialPermission.USER_BIRTHDAY,
			    SocialPermission.USER_LOCATION,
			    SocialPermission.PUBLISH_ACTION,
			    SocialPermission.PUBLISH_STREAM
			};
	ActivityResultHandler.setConfiguration(new SocialSettingsBuilder()
	                            .setAppId("YOUR_FACEBOOK_APP_ID")
	                            .setAppName("ExampleApp")
	                            .setPermissions(permissions)
	                            .setDefaultAudience(SessionDefaultAudience.FRIENDS).build());
	}
}
