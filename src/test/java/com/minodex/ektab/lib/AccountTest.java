/*
 * Runs the library's account jobs against the local store server: logging in from the drawer's
 * Account page, automatic login from saved credentials, logging out, sync, and downloading and
 * opening books. Preferences hold the session (UserId, login, bookid). Static settings such as
 * SoapClient.endpointUrl and AppConfig.downloadUrl are pointed at a local address mid-test so that
 * requests fail. A successful step finishes the current library screen and starts a new one, so
 * tests pass it to follow and keep working on the returned activity. The waits poll
 * AppConfig.booksToDownload, which empties when downloads end.
 */
package com.minodex.ektab.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.minodex.ektab.R;
import com.minodex.ektab.activity.MainActivity;
import com.minodex.ektab.database.BookDao;
import com.minodex.ektab.database.DatabaseHelper;
import com.minodex.ektab.highlight.BookDetails;
import com.minodex.ektab.stubs.LocalServers;
import com.minodex.ektab.util.AppConfig;
import com.minodex.ektab.util.AppUtils;
import com.minodex.ektab.webservice.SoapClient;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Library jobs with the store server: log in and out, sync, download and open. */
public class AccountTest extends LibTest {

	private SharedPreferences prefs() {
		return AppUtils.getPrefs(context);
	}

	private static void group(MainActivity a, int position) {
		// Builds the group's row view before clicking, so the item click handler gets a real view;
		// position 0 opens the Account page and position 9 the logout dialog.
		ExpandableListView menu = (ExpandableListView) a.findViewById(R.id.elvMenuList);
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
	}

	/** Opens the drawer's Account page of a new library screen. */
	private Fragment loginPage(MainActivity a) {
		group(a, 0);
		settle();
		// Returns null if the Account page did not open.
		return a.getFragmentManager().findFragmentByTag("LogIn");
	}

	/** Logs in from the drawer's Account page; returns the library screen that is started after. */
	private MainActivity login(String email, String password) {
		// English is set first so the messages match the English texts asserted.
		setLanguage("en");
		MainActivity a = library();
		View page = loginPage(a).getView();
		((EditText) page.findViewById(R.id.etLektzId)).setText(email);
		((EditText) page.findViewById(R.id.etPassword)).setText(password);
		page.findViewById(R.id.bLogin).performClick();
		// The wait ends either when login succeeded, because the screen finishes to restart, or
		// when the login button is enabled again.
		waitUntil(() -> a.isFinishing() || page.findViewById(R.id.bLogin).isEnabled());
		return a.isFinishing() ? follow(a) : a;
	}

	private static View rowView(MainActivity a, String id) {
		// Matches the adapter item by BookDetails id and returns the clickable rel view of a
		// freshly built row, or null if no book has that id.
		for (int i = 0; i < list(a).getAdapter().getCount(); i++) {
			if (id.equals(((BookDetails) list(a).getAdapter().getItem(i)).getId())) {
				return list(a).getAdapter().getView(i, null, list(a)).findViewById(R.id.rel);
			}
		}
		return null;
	}

	@Test
	public void logsInAndListsTheCloudBooks() { // J7
		MainActivity b = login("reader@ektab.test", "secret1");
		assertEquals(101, prefs().getInt("UserId", 0));
		assertTrue(prefs().getBoolean("login", false));
		assertEquals("3 books", ((TextView) b.findViewById(R.id.tvShowingBooksCount)).getText().toString());
		// A cloud book that is not on the device yet shows Download as its status.
		assertEquals("Download", ((TextView) list(b).getAdapter().getView(0, null, list(b)).findViewById(R.id.statustext)).getText().toString());
	}

	@Test
	public void loginErrors() { // J7 error paths: empty field, wrong password, server unreachable
		// An empty e-mail field brings up the all-fields dialog.
		login("", "secret1");
		assertEquals(context.getString(R.string.allFields), shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
		MainActivity a = login("reader@ektab.test", "nope");
		assertFalse(a.isFinishing());
		assertFalse(prefs().getBoolean("login", false));
		assertTrue(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString().startsWith("Login failed"));
		// The SOAP endpoint is pointed at a local address where the test expects no server, so the
		// reply is the generic server error.
		SoapClient.endpointUrl = "http://127.0.0.1:9/none";
		a = login("reader@ektab.test", "secret1");
		assertEquals("Server error. Please try again later.", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void logsInWithTheRegisteredAccount() { // J8
		setLanguage("en");
		// With credentials saved in preferences, opening the Account page logs in and restarts the
		// screen with no button tap.
		prefs().edit().putString("uname", "second@ektab.test").putString("pass", "secret2").commit();
		MainActivity a = library();
		loginPage(a);
		waitUntil(() -> a.isFinishing());
		assertEquals(102, prefs().getInt("UserId", 0));
	}

	@Test
	public void forgotPasswordAndRegisterLinks() { // J10, J11
		setLanguage("en");
		MainActivity a = library();
		View page = loginPage(a).getView();
		page.findViewById(R.id.forgotpassword).performClick();
		Activity forgot = follow(a);
		assertEquals("https://www.bookstore.example/user/password/",
				shadowOf((android.webkit.WebView) forgot.findViewById(R.id.info_webview)).getLastLoadedUrl());
		page.findViewById(R.id.register).performClick();
		assertEquals("com.minodex.ektab.store.Registration", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void syncsDownloadsAndOpensABook() { // J20, J21, J22
		MainActivity b = login("reader@ektab.test", "secret1");
		// The info button starts a sync that restarts the library, and the new screen shows the
		// last-synced line.
		b.findViewById(R.id.ivInfo).performClick();
		waitUntil(() -> b.isFinishing());
		MainActivity c = follow(b);
		assertTrue(((TextView) c.findViewById(R.id.tvSyncInfo)).getText().toString().startsWith("Last synced"));
		// with the server out of reach the download stops with a message; a later tap downloads the book
		AppConfig.downloadUrl = "http://127.0.0.1:9/download.php?";
		rowView(c, "2").performClick();
		// Both conditions are polled together: the failed download empties the queue and shows the
		// no-connection message.
		waitUntil(() -> AppConfig.booksToDownload.isEmpty() && "Net connection unavailable".equals(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString()));
		settle();
		AppConfig.downloadUrl = LocalServers.store.downloadUrl();
		rowView(c, "2").performClick();
		waitUntil(() -> new BookDao().isBookDownloaded("2", context) && AppConfig.booksToDownload.isEmpty());
		settle();
		// The downloaded book is also extracted, so its chapter file exists under the extracted
		// path.
		assertTrue(new File(new BookDao().getExtractedPath(context, "2"), "OEBPS/ch1.xhtml").exists());
		// A tap on a downloaded book opens it in the EPUB reader and stores its id as bookid.
		rowView(c, "2").performClick();
		waitUntil(() -> shadowOf(c).peekNextStartedActivity() != null);
		assertEquals("com.minodex.ektab.activity.EpubReaderActivity", shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		assertEquals("2", prefs().getString("bookid", ""));
		// the book opens only on the device it was downloaded to
		new DatabaseHelper(context).getWritableDatabase().execSQL("UPDATE downloadedbook SET book_info='00:11:22:33:44:55' WHERE book_id='2'");
		rowView(c, "2").performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestDialog() != null && "Book Cannot be open".equals(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString()));
		// With book_info changed, the tap only shows the cannot-open message and starts nothing.
		assertNull(shadowOf(c).getNextStartedActivity());
	}

	@Test
	public void downloadsPastAFailedBook() throws Exception { // J21 for a user whose e-mail and password hold URL signs
		SoapClient client = new SoapClient(context);
		// Registers the user and syncs purchases directly with the server, so books 1 and 13 are
		// owned before login; the +, & and space in the credentials must reach the server
		// unchanged.
		client.registerUser("plus", "a+b@ektab.test", "p&ss 1");
		client.syncPurchases(new JSONObject("{\"User_Id\":103,\"transactionInfo\":[{\"book_Id\":\"1\"},{\"book_Id\":\"13\"}]}"));
		MainActivity c = login("a+b@ektab.test", "p&ss 1");
		// a folder where book 1's file goes: its download fails, and the next book in the queue still comes
		new File(AppUtils.getBookFolder(context) + AppConfig.filesFolderRelative + "book1.epub").mkdirs();
		rowView(c, "1").performClick();
		rowView(c, "13").performClick();
		CountDownLatch tapped = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks one at a time in order, so this runnable runs only after the
		// tasks of both taps, and waiting on it means both books are queued.
		AsyncTask.SERIAL_EXECUTOR.execute(tapped::countDown); // runs once both taps' tasks have: both books queue at once
		tapped.await();
		waitUntil(() -> AppConfig.booksToDownload.isEmpty() && new BookDao().isBookDownloaded("13", context));
		// Book 13 must still arrive after book 1 failed, and book 1 must stay not downloaded.
		assertFalse(new BookDao().isBookDownloaded("1", context));
	}

	@Test
	public void logsOut() { // J19
		MainActivity b = login("reader@ektab.test", "secret1");
		group(b, 9);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		waitUntil(() -> b.isFinishing());
		assertEquals(0, prefs().getInt("UserId", 0));
		MainActivity c = follow(b);
		// After logout the restarted list has no rows and shows its empty view.
		assertEquals(0, list(c).getAdapter().getCount());
		assertEquals(View.VISIBLE, c.findViewById(R.id.no_book_view).getVisibility()); // J3 empty view
	}
}
