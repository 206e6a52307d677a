/*
 * Logs in with Facebook and Twitter from the login screen and checks what each flow saves in the
 * "lektz", "twitter" and "MyPref" preferences. Server failures are forced by pointing the Twitter
 * URL system properties at a dead path on the local stub and restoring them afterwards. Logging
 * out from the library menu must end both the Facebook session and the stored Twitter token. A
 * last check covers the screen names sent to analytics.
 */
package com.minodex.ektab.soc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.google.android.gms.analytics.Tracker;
import com.minodex.ektab.social.ActivityResultHandler;
import com.minodex.ektab.stubs.LocalServers;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Facebook and Twitter log-in from the login screen, social log-out, screen views. */
public class SocialLoginTest extends SocialBase {

	@Test
	public void facebookLogin() {
		Activity main = loginScreen();
		view(main, "fbLogin").performClick();
		answerFacebookLogin(main, true);
		// The login is saved asynchronously, so the test polls for the flag.
		waitUntil(() -> prefs("lektz").getBoolean("login", false));
		assertEquals("Facebook", prefs("lektz").getString("loginwith", ""));
		assertEquals("sam@mail.example", prefs("lektz").getString("Username", ""));
		assertTrue(ActivityResultHandler.getInstance().isLoggedIn());
	}

	/** A cancelled sign-in logs nobody in; an account without e-mail logs in under its name. */
	@Test
	public void facebookLoginCancelledThenWithoutEmail() {
		Activity main = loginScreen();
		view(main, "fbLogin").performClick();
		answerFacebookLogin(main, false);
		settle();
		assertEquals("You didn't accept read permissions", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs("lektz").getBoolean("login", false));
		view(main, "fbLogin").performClick();
		// A result without an e-mail extra logs in under the account's name.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("id", "100043").putExtra("name", "Nour"));
		waitUntil(() -> prefs("lektz").getBoolean("login", false));
		assertEquals("Nour", prefs("lektz").getString("Username", ""));
	}

	@Test
	public void twitterLogin() {
		Activity main = loginScreen();
		view(main, "twittLogin").performClick();
		answerTwitterLogin("ektab_reader");
		waitUntil(() -> prefs("lektz").getBoolean("login", false));
		assertEquals("Twitter", prefs("lektz").getString("loginwith", ""));
		assertEquals("Ektab Reader", prefs("twitter").getString("twitt_name", ""));
		assertTrue(prefs("MyPref").getBoolean("isTwitterLogedIn", false));
	}

	/** A failed request token or user lookup (server down) ends the spinner and logs nobody in. */
	@Test
	public void twitterLoginFailures() {
		Activity main = loginScreen();
		// The request-token call fails, so no sign-in page is shown.
		System.setProperty("twitter4j.oauth.requestTokenURL", LocalServers.twitter.url() + "down");
		view(main, "twittLogin").performClick();
		waitUntil(() -> ShadowToast.showedToast("Sorry !, Network Error or Invalid Credentials"));
		// Restores the stub server's URLs so the next step's request token succeeds.
		LocalServers.twitter.setSystemProperties();
		// The spinner is dismissed after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Clears the earlier toast, so the wait below sees only the one the user lookup produces.
		ShadowToast.reset();
		// The token exchange now works and the sign-in happens, but the user lookup against the
		// REST base URL fails.
		System.setProperty("twitter4j.restBaseURL", LocalServers.twitter.url() + "down/");
		view(main, "twittLogin").performClick();
		answerTwitterLogin("ektab_reader");
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		LocalServers.twitter.setSystemProperties();
		assertEquals("Sorry !, Network Error or Invalid Credentials", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(prefs("MyPref").getBoolean("isTwitterLogedIn", false));
		assertFalse(prefs("lektz").getBoolean("login", false));
	}

	@Test
	public void logoutEndsFacebookSessionAndTwitterTokens() {
		Activity main = loginScreen();
		view(main, "fbLogin").performClick();
		answerFacebookLogin(main, true);
		waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		Activity library = follow(main); // the library, now with Logout at group 9
		prefs("MyPref").edit().putString("oauth_token", "7001-x").putBoolean("isTwitterLogedIn", true).commit();
		ExpandableListView menu = (ExpandableListView) view(library, "elvMenuList");
		// The click uses flat position 9 with no view; the logout group sits there once logged in.
		menu.performItemClick(null, 9, 9);
		// The neutral button confirms the logout.
		tap(Dialog.BUTTON_NEUTRAL);
		waitUntil(() -> ShadowToast.showedToast("You are logged out"));
		assertFalse(ActivityResultHandler.getInstance().isLoggedIn());
		// The Twitter token is removed from "MyPref", not just blanked.
		assertFalse(prefs("MyPref").contains("oauth_token"));
	}

	@Test
	public void screenViewsRecorded() {
		loginScreen();
		assertTrue(Tracker.sentScreens().containsAll(java.util.Arrays.asList("App Open", "Store View", "Android Library View")));
	}
}
