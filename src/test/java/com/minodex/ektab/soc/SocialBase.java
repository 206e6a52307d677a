/*
 * Social tests start from a signed-out Facebook session and reach the login screen through the
 * store. They simulate the outside sign-ins: Facebook's answer is delivered as an activity result
 * to whichever activity started the login. A Twitter sign-in is completed by feeding the web
 * view's client the redirect that the local stub server builds for the request token it issued.
 * Books are opened the way another app would send them, through SplashActivity.
 */
package com.minodex.ektab.soc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import com.facebook.Session;
import com.minodex.ektab.AppTest;
import com.minodex.ektab.R;
import com.minodex.ektab.activity.EpubReaderActivity;
import com.minodex.ektab.activity.SplashActivity;
import com.minodex.ektab.stubs.LocalServers;
import com.minodex.ektab.stubs.TestBooks;

import java.io.File;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** What the social tests share: the login screen and the user's answers on the Facebook and Twitter sign-in screens. */
abstract class SocialBase extends AppTest {

	/** Each test starts signed out of Facebook (the session is static, shared by a class's tests). */
	@Before
	public void signedOut() {
		// Session.getActiveSession is static, so without this a sign-in from one test would carry
		// into the next.
		Session.setActiveSession(null);
	}

	/** The login screen, reached from the store's account button. */
	Activity loginScreen() {
		Activity store = startApp();
		view(store, "account").performClick();
		// Builds the activity the account button started.
		return follow(store);
	}

	SharedPreferences prefs(String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Answers the Facebook login screen that {@code activity} started: signed in as Sam, or backed out. */
	void answerFacebookLogin(Activity activity, boolean signIn) {
		// getNextStartedActivity removes the Facebook login intent from the queue, so it is
		// answered only once. A cancel carries no data; a success carries id, name and e-mail
		// extras.
		Intent request = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(request, signIn ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
				signIn ? new Intent().putExtra("id", "100042").putExtra("name", "Sam Reader").putExtra("email", "sam@mail.example") : null);
	}

	/** Signs in on the Twitter page the auth dialog shows, as the page's redirect to the callback would. */
	void answerTwitterLogin(String screenName) {
		// The auth dialog loads its page asynchronously, so the test polls for the web view.
		waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.webview) != null);
		WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
		// The request token comes from the oauth_token parameter of the URL the web view last
		// loaded.
		String token = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("oauth_token");
		// Passing the stub's callback URL to onPageFinished lets the app pick up the verifier as
		// if the page had redirected.
		shadowOf(web).getWebViewClient().onPageFinished(web, LocalServers.twitter.signIn(token, screenName));
	}

	/** A book file sent to the app (as another app would), open in the reader that SplashActivity starts. */
	<T extends Activity> T open(byte[] book, String path) throws Exception {
		setLanguage("en");
		File file = TestBooks.write(book, new File(Environment.getExternalStorageDirectory(), path));
		Activity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
		// Lets the splash delay pass before the import starts the reader.
		idleFor(3500);
		waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return follow(splash);
	}

	/** Selects text in the reader and taps a button (bFacebook, bTwitter) of its share dialog. */
	void shareSelection(EpubReaderActivity reader, String text, String button) {
		// Calls the share dialog directly with the text instead of making a selection in the page.
		reader.showShareDialog(text);
		ShadowDialog.getLatestDialog().findViewById(reader.getResources().getIdentifier(button, "id", reader.getPackageName())).performClick();
	}

	/** Taps child 0 (Facebook) or 1 (Twitter) of the EPUB reader menu's Share group (the second last). */
	void shareProgress(EpubReaderActivity reader, int child) {
		ExpandableListView menu = reader.findViewById(R.id.elvERMenu);
		// The Share group is found by counting from the end, so groups added in front of it do not
		// shift it.
		menuChild(reader, "elvERMenu", menu.getExpandableListAdapter().getGroupCount() - 2, child);
	}

	/** Taps a button of the dialog shown last. */
	void tap(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// Runs the looper so the button's handler finishes before the caller checks the result.
		idle();
	}
}
