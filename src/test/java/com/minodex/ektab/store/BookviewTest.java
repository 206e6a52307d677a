/*
 * Drives the book detail screen against the local catalogue server. One test goes from a home-row
 * cell to the details, cover, description, related books and category link. Another rates,
 * downloads, opens and tries to buy books as the logged-in user. The last signs in a user whose
 * credentials hold URL signs and recovers from a failed download. Screens are reached through
 * StoreTest's store(), bookview() and tab() helpers, and each step waits on what the screen shows.
 * SoapClient.endpointUrl and AppConfig.downloadUrl are static and shared by every screen, so each
 * test that changes one sets it back before the next step.
 */
package com.minodex.ektab.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;

import com.android.vending.billing.IInAppBillingService;
import com.minodex.ektab.R;
import com.minodex.ektab.database.BookDao;
import com.minodex.ektab.stubs.LocalServers;
import com.minodex.ektab.util.AppConfig;
import com.minodex.ektab.util.AppUtils;
import com.minodex.ektab.webservice.SoapClient;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;

import androidx.test.platform.app.InstrumentationRegistry;

/** Store jobs J9-J18, J23, J24: the detail screen, its links, rating, getting and buying books. */
public class BookviewTest extends StoreTest {

	@Test
	public void detailsRelatedAndLinks() {
		Store_MainView s = store();
		ListView home = tab(s, StoreFragment.class, null).bookList;
		// Four rows are the banner row plus one row for each of the three categories, so this
		// count means the home list has finished loading.
		waitUntil(() -> home.getAdapter().getCount() == 4);
		// J9: a cell of the Novels row opens the detail screen of its book
		home.getAdapter().getView(1, null, home).findViewById(R.id.topleft).performClick();
		final Bookview b = follow(s);
		// An empty title means the details request has not answered yet, and every assertion below
		// reads fields that request fills.
		waitUntil(() -> b.bookTitle.getText().length() > 0);
		// J10: details, price label, rating; J23: the cover from the server (120x160, not the placeholder)
		assertEquals("The Desert Caravan", text(b.bookTitle));
		assertEquals("Amina Haddad", text(b.authorText));
		// The price is the buy button's own text, and a free book still shows "$ 0".
		assertEquals("$ 0", text(b.buyButton));
		assertEquals("Average: 4.0 (5 votes)", text(b.ratingText));
		// The cover arrives after the details, so this waits for a bitmap in a 3:4 ratio.
		// Cross-multiplying keeps the check in integers: 120 * 4 = 480 = 160 * 3.
		waitUntil(() -> {
			Bitmap cover = ((BitmapDrawable) b.coverImage.getDrawable()).getBitmap();
			return cover.getWidth() * 4 == cover.getHeight() * 3;
		});
		// J11: the long description is cut at 300 characters until "more"
		assertEquals(300, b.descriptionText.length());
		// The cut is checked on the TextView's character count. After "more", the view must hold
		// the whole description kept in the bookDetails map.
		b.moreButton.performClick();
		assertEquals(b.bookDetails.get("description"), text(b.descriptionText));
		// J12: a related book opens in place
		BookItem related = (BookItem) b.items.get(0);
		// The related book's title is read from items before the click, since the same Bookview
		// then shows that book. The listener is called by hand with a null view, so only position
		// 0 picks the book.
		b.relatedBooksView.onItemClickListener.onItemClick(b.relatedBooksView, null, 0, 0);
		waitUntil(() -> text(b.bookTitle).equals(related.getTitle()));
		// J13: "see all" related books shows them in the store
		b.findViewById(R.id.bv_related_all).performClick();
		assertTrue(b.isFinishing());
		// Robolectric leaves the store paused when the detail screen finishes, so onResume is
		// called by hand. The store shows the requested grid only after that.
		resume(s);
		assertEquals("relatedbooks", shownGrid(s).catId);
		assertEquals(s.getString(R.string.relatedbooks), text(s.titleText));
		// J14: the category link searches the store for the category
		Bookview c = bookview("4");
		c.tertiaryField.performClick();
		assertTrue(c.isFinishing());
		resume(s);
		waitUntil(() -> shownGrid(s).catId.equals("search_Novels"));
		assertEquals(5, shownGrid(s).books.size());
	}

	@Test
	public void rateGetReadAndBuy() throws Exception {
		login();
		final Bookview b = bookview("1");
		// the server unreachable: the category and purchase-sync calls answer null
		String url = SoapClient.endpointUrl;
		// The endpoint is swapped for one that cannot answer and restored right after. Otherwise
		// the rating and download below would go to it as well.
		SoapClient.endpointUrl = "http://127.0.0.1:1/soap-server_v2.php";
		assertNull(new SoapClient(context).fetchCategories());
		assertNull(new SoapClient(context).syncPurchases(new JSONObject()));
		SoapClient.endpointUrl = url;
		// J15: rate 2 stars: the server's new average and count are shown
		b.ratingBar.getOnRatingBarChangeListener().onRatingChanged(b.ratingBar, 2, true);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// The rating callback was called with fromUser true, as a touch would. The dialog's
		// neutral button submits it, and the whole label must equal the server's new average and
		// count.
		waitUntil(() -> text(b.ratingText).equals("Average: 3.65 (6 votes)"));
		// J16: get the free book: it is downloaded, recorded and the button reads "Read"
		b.buyButton.performClick();
		// Waiting on both the label and the hidden progress layout makes sure the download has
		// ended before the database is read.
		waitUntil(() -> text(b.buyButton).equals("Read") && b.progressLayout.getVisibility() == View.INVISIBLE);
		assertTrue(new BookDao().isBookDownloaded("1", b));
		// J18: read it
		b.buyButton.performClick();
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
		// reads it.
		waitUntil(() -> shadowOf(b).peekNextStartedActivity() != null);
		assertEquals("com.minodex.ektab.activity.EpubReaderActivity",
				shadowOf(b).getNextStartedActivity().getComponent().getClassName());
		// J17: a paid book: billing answers unpaid, so nothing is bought
		final Bookview p = bookview("6");
		assertEquals("$ 5.99", text(p.buyButton));
		p.buyButton.performClick();
		settle();
		assertEquals("$ 5.99", text(p.buyButton));
		// No intent sender was started, so the purchase screen never opened; the toast is the only
		// feedback.
		assertEquals(null, shadowOf(p).getLastIntentSenderRequest());
		assertEquals(context.getString(R.string.purchasefailed), ShadowToast.getTextOfLatestToast());
		// ... and once Play takes the payment, the server refuses its receipt (the app's key is the
		// placeholder): nothing is downloaded, and J24 reads no purchase record
		IInAppBillingService.Stub.paidContext = context;
		// With paidContext set, the billing service answers with a buy intent instead of the
		// unpaid code.
		p.buyButton.performClick();
		waitUntil(() -> !AppUtils.loadingDialog.isShowing());
		IntentSenderRequest buy = shadowOf(p).getLastIntentSenderRequest();
		// 1001 is the request code the app starts the purchase with, and the result goes back
		// under the same code.
		assertEquals(1001, buy.requestCode);
		// send() fires the PendingIntent, which Robolectric records as an activity started on the
		// application. That Intent, carrying INAPP_PURCHASE_DATA, is handed to onActivityResult as
		// Play's answer.
		buy.send();
		Intent paid = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		p.onActivityResult(1001, Activity.RESULT_OK, paid);
		waitUntil(() -> !AppUtils.loadingDialog.isShowing());
		// A new detail screen asks the server again, so the unchanged price shows the purchase was
		// not recorded.
		assertEquals("$ 5.99", text(bookview("6").buyButton));
		assertFalse(new BookDao().isBookDownloaded("6", p));
		assertTrue(new BookDao().getPurchasedBooks(context).isEmpty());
	}

	@Test
	public void signsInTheLoginAndAFailedDownload() {
		// J16 for a user whose e-mail and password hold URL signs; a download that fails says so and
		// leaves the book to download again
		new SoapClient(context).registerUser("plus", "a+b@ektab.test", "p&ss 1");
		// The account is registered first so these prefs name a real user. The +, & and space in
		// its e-mail and password would alter a URL query if sent unencoded.
		context.getSharedPreferences("lektz", 0).edit().putBoolean("login", true).putInt("UserId", 103)
				.putString("Username", "a+b@ektab.test").putString("Password", "p&ss 1").commit();
		final Bookview b = bookview("1");
		// The download URL is a static prefix, and pointing it where nothing answers makes the
		// download fail.
		AppConfig.downloadUrl = "http://127.0.0.1:9/download.php?";
		b.buyButton.performClick();
		// A failed download puts the button back to "Download"; settle lets the error dialog
		// appear before it is read.
		waitUntil(() -> text(b.buyButton).equals("Download"));
		settle();
		assertEquals(context.getString(R.string.servererror), shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
		// With the local server's URL back, the retry must succeed, so the failure left nothing
		// blocking a second download.
		AppConfig.downloadUrl = LocalServers.store.downloadUrl();
		b.buyButton.performClick();
		waitUntil(() -> text(b.buyButton).equals("Read") && b.progressLayout.getVisibility() == View.INVISIBLE);
		assertTrue(new BookDao().isBookDownloaded("1", b));
	}

	/**
	 * Robolectric does not resume the activity below a finished one, so onResume is called through
	 * the instrumentation before idling.
	 */
	void resume(Activity a) {
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
		idle();
	}
}
