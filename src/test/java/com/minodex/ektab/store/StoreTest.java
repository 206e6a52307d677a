/*
 * Base of the store tests. Before each test it brings every network online, sets the language to
 * English and clears the search flag. Its helpers start the store or a detail screen, log the
 * catalogue's user in and find the fragments the store shows. Each helper waits on the UI, so it
 * returns only once the content it names has loaded.
 */
package com.minodex.ektab.store;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.minodex.ektab.AppTest;
import com.minodex.ektab.R;
import com.minodex.ektab.util.AppConfig;
import com.minodex.ektab.webservice.SoapClient;

import org.junit.Before;
import org.robolectric.Robolectric;

/** Helpers of the store tests: the store screen, the detail screen, a logged-in user. */
public abstract class StoreTest extends AppTest {

	/** Sets Robolectric's networks on- or offline. */
	void online(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every NetworkInfo Robolectric reports is set, so any connectivity check the app makes
		// sees the same state.
		for (NetworkInfo ni : cm.getAllNetworkInfo()) {
			shadowOf(ni).setConnectionStatus(on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		}
	}

	@Before
	public void goOnlineInEnglish() {
		online(true);
		setLanguage("en");
		AppConfig.storeSearchMode = false; // a new process has no pending search of an earlier test
	}

	/** Starts the app in English; it opens the store, whose drawer then holds the 3 categories. */
	Store_MainView store() {
		final Store_MainView s = (Store_MainView) startApp();
		// Three drawer categories mean the category request has answered.
		waitUntil(() -> s.categoryList.getAdapter().getCount() == 3);
		return s;
	}

	/** Logs the catalogue's user "reader" (101) in, as LoginTask leaves it. */
	void login() {
		// Both steps are needed: the prefs make the app see a logged-in user, and loginUser makes
		// the same login on the server.
		context.getSharedPreferences("lektz", 0).edit().putBoolean("login", true).putInt("UserId", 101)
				.putString("Username", "reader@ektab.test").putString("Password", "secret1").commit();
		new SoapClient(context).loginUser("reader@ektab.test", "secret1", "", "0", "", "");
	}

	/** Opens the detail screen of a book as the store's cells do, and waits for its details. */
	Bookview bookview(String id) {
		final Bookview b = Robolectric.buildActivity(Bookview.class,
				new Intent(context, Bookview.class).putExtra("id", id)).setup().get();
		waitUntil(() -> b.bookTitle.getText().length() > 0);
		return b;
	}

	/** The SeeAllBooks shown over the pager, once its first page has loaded. */
	SeeAllBooks shownGrid(final Store_MainView s) {
		// The one-element array lets the lambda pass the fragment out, since a lambda cannot
		// assign a local variable.
		final SeeAllBooks[] g = new SeeAllBooks[1];
		waitUntil(() -> {
			Fragment f = s.getSupportFragmentManager().findFragmentById(R.id.pager_framelayout);
			g[0] = (SeeAllBooks) f;
			// An empty books list means the first page is still loading, so the wait goes on.
			return f instanceof SeeAllBooks && g[0].books.size() > 0;
		});
		return g[0];
	}

	/** The pager's fragment of that type (and Cat_id, for the grids). */
	static <T extends Fragment> T tab(Store_MainView s, Class<T> type, String catId) {
		for (Fragment f : s.getSupportFragmentManager().getFragments()) {
			// The cast to SeeAllBooks runs only when catId is given, so a catId may be passed only
			// with that type. The first match wins, and null means no such fragment is attached.
			if (type.isInstance(f) && (catId == null || catId.equals(((SeeAllBooks) f).catId))) {
				return type.cast(f);
			}
		}
		return null;
	}

	static String text(TextView v) {
		return v.getText().toString();
	}
}
