/*
 * Activity that loads one store book's details when the device is online, fills its views, and
 * hands clicks, rating changes and related-book taps to listener classes built with this activity,
 * which read its fields. parseBookDetails fills book, bookInfo, productId and relatedBooks, which
 * the later steps rely on. A purchase returns from Play in onActivityResult and goes to
 * ReceiptVerifyTask with its receipt, signature and productId; afterwards getVerifiedResponse
 * keeps it in the database and reports it to the server. The billing service is bound in onCreate
 * and unbound in onDestroy only when the bind succeeded.
 */
package com.minodex.ektab.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.minodex.ektab.R;
import com.minodex.ektab.book.NetworkStatus;
import com.minodex.ektab.database.DatabaseHelper;
import com.minodex.ektab.highlight.BookDetails;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;
import com.minodex.ektab.util.BookMapper;
import com.minodex.ektab.util.ImageLoader;
import com.minodex.ektab.webservice.SoapClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Store book detail screen (extra "id"). It shows the book, rates it, downloads a free or owned
 * book, buys a paid one through in-app billing and opens a downloaded one. Several callers name
 * one view or list under different names; those fields hold the same object.
 */
public class Bookview extends Activity {
	/** The app's in-app billing licence key, sent with each receipt to the server (a placeholder). */
	public static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	ImageLoader imageLoader;
	/**
	 * Every key of the first bookinfo entry, stored as text.
	 */
	HashMap<String, String> bookDetails = new HashMap<String, String>();
	/**
	 * Holds book_id, the key that purchase saving, syncing and parseBookInfo match on.
	 */
	HashMap<String, Object> bookInfo = new HashMap<String, Object>();
	BookDetails book;
	ArrayList relatedBooks = new ArrayList();
	/**
	 * Same list object as relatedBooks, so both names see every change.
	 */
	ArrayList items = relatedBooks;
	BookItem selectedItem;
	BookThumbAdapter relatedAdapter;
	/**
	 * productId is the book id and also serves as the billing sku. orderId, receipt and
	 * receiptSignature are set in onActivityResult and read later by getVerifiedResponse and
	 * savePurchase.
	 */
	String rating, ratingCount, productId, fileName, orderId, receipt, receiptSignature;
	int selectedRating;
	/**
	 * billingBound records whether bindService succeeded, so onDestroy unbinds only in that case.
	 */
	boolean downloading, billingBound;
	IInAppBillingService billingService;
	BookviewServiceConnection serviceConnection;

	TextView headerTitle, descriptionText, categoryText, bookTitle, isbnText, relatedBooksLabel,
			authorText, publicationDateText, publisherText, ratingSummaryText, noRelatedText,
			progressText, descriptionView, ratingText, primaryField, secondaryField, tertiaryField;
	Button buyButton, actionButton, downloadButton;
	View moreButton, expandButton, relatedBooksLayout, progressLayout;
	RatingBar ratingBar;
	ImageView coverImage;
	HorizontalListView relatedBooksView;
	ProgressBar progressBar;
	ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppConfig.loadLanguage(this);
		setContentView(R.layout.activity_bookview);
		prefs = AelUtils.getPrefs(this);
		prefsEditor = prefs.edit();
		imageLoader = new ImageLoader(this);

		headerTitle = (TextView) findViewById(R.id.bv_title);
		scrollView = (ScrollView) findViewById(R.id.bv_scroll);
		coverImage = (ImageView) findViewById(R.id.bv_cover);
		// One button under three names, so a single listener takes every press of the action
		// button.
		buyButton = actionButton = downloadButton = (Button) findViewById(R.id.bv_action);
		bookTitle = (TextView) findViewById(R.id.bv_name);
		// These three views also start searches, through the author, publisher and category
		// listeners set below.
		authorText = primaryField = (TextView) findViewById(R.id.bv_author);
		publisherText = secondaryField = (TextView) findViewById(R.id.bv_publisher);
		categoryText = tertiaryField = (TextView) findViewById(R.id.bv_category);
		publicationDateText = (TextView) findViewById(R.id.bv_pubdate);
		isbnText = (TextView) findViewById(R.id.bv_isbn);
		ratingBar = (RatingBar) findViewById(R.id.bv_ratingbar);
		ratingSummaryText = ratingText = (TextView) findViewById(R.id.bv_rating_text);
		descriptionText = descriptionView = (TextView) findViewById(R.id.bv_description);
		moreButton = expandButton = findViewById(R.id.bv_more);
		relatedBooksLabel = (TextView) findViewById(R.id.bv_related_label);
		relatedBooksLayout = findViewById(R.id.bv_related_layout);
		relatedBooksView = (HorizontalListView) findViewById(R.id.bv_related_list);
		noRelatedText = (TextView) findViewById(R.id.bv_no_related);
		progressLayout = findViewById(R.id.bv_progress_layout);
		progressBar = (ProgressBar) findViewById(R.id.bv_progress);
		progressText = (TextView) findViewById(R.id.bv_progress_text);

		buyButton.setOnClickListener(new BookviewActionListener(this));
		moreButton.setOnClickListener(new BookviewDescriptionListener(this));
		findViewById(R.id.bv_home).setOnClickListener(new BookviewHomeListener(this));
		relatedBooksView.setOnItemClickListener(new BookviewItemClickListener(this));
		ratingBar.setOnRatingBarChangeListener(new BookviewRatingChangeListener(this));
		findViewById(R.id.bv_related_all).setOnClickListener(new BookviewRelatedSelectListener(this));
		primaryField.setOnClickListener(new BookviewAuthorSearchListener(this));
		secondaryField.setOnClickListener(new BookviewPublisherSearchListener(this));
		tertiaryField.setOnClickListener(new BookviewCategorySearchListener(this));

		serviceConnection = new BookviewServiceConnection(this);
		// The explicit Play package is needed because newer Android rejects binding a service
		// through an implicit intent; billingBound is false when binding fails.
		billingBound = bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND")
				.setPackage("com.android.vending"), serviceConnection, Context.BIND_AUTO_CREATE);

		String id = getIntent().getStringExtra("id");
		// Details load only when online; otherwise only the dialog is shown, and its Ok button
		// goes to its listener.
		if (new NetworkStatus(this).isOnline()) {
			new BookDetailsTask(this, id).execute();
		} else {
			new AlertDialog.Builder(this).setTitle(R.string.app_name)
					.setMessage(R.string.unabletoconnect)
					.setNegativeButton("Ok", new BookviewBackToMainListener(this)).show();
		}
	}

	/**
	 * Worker thread: fills bookDetails, bookInfo, book, relatedBooks and productId from the
	 * BookDetail reply. A null or failed reply leaves bookDetails empty.
	 */
	void parseBookDetails(String json) {
		// Cleared first, so nothing from an earlier load survives.
		bookDetails.clear();
		relatedBooks.clear();
		try {
			JSONObject output = new JSONObject(json).getJSONObject("output");
			// Status is compared without regard to case. Any other status returns with only the
			// two lists cleared; productId and book keep their old values.
			if (!output.getJSONObject("Result").getString("status").equalsIgnoreCase("success")) {
				return;
			}
			// Only the first bookinfo entry is read.
			JSONObject info = output.getJSONArray("bookinfo").getJSONObject(0);
			for (Iterator<String> keys = info.keys(); keys.hasNext();) {
				String key = keys.next();
				bookDetails.put(key, info.getString(key));
			}
			bookInfo.put("book_id", bookDetails.get("book_id"));
			productId = bookDetails.get("book_id");
			// toBookDetails reads "id", so the book_id value is copied under that key.
			info.put("id", bookDetails.get("book_id"));
			book = toBookDetails(info);
			JSONArray related = output.optJSONArray("relatedbooks");
			// A missing relatedbooks array gives null and no items. A missing id, title or
			// thumb_image throws and keeps the items added before it, while a missing author
			// becomes an empty string.
			for (int i = 0; related != null && i < related.length(); i++) {
				BookItem item = new BookItem();
				item.setId(related.getJSONObject(i).getString("id"));
				item.setTitle(related.getJSONObject(i).getString("title"));
				item.setAuthor(related.getJSONObject(i).optString("author"));
				item.setThumbnail(related.getJSONObject(i).getString("thumb_image"));
				relatedBooks.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The library's book map (as BookDao builds it), through BookMapper's shifted fields. */
	static BookDetails toBookDetails(JSONObject bookObj) throws Exception {
		// Keys are the ones BookMapper reads; any missing source key throws to the caller.
		HashMap bookMap = new HashMap();
		bookMap.put("Book_id", bookObj.getString("id"));
		bookMap.put("Author", bookObj.getString("author"));
		bookMap.put("Category", bookObj.getString("author"));
		bookMap.put("title", bookObj.getString("title"));
		bookMap.put("Description", bookObj.getString("description"));
		bookMap.put("ThumbnailUrl", bookObj.getString("thumb_image"));
		bookMap.put("FilePath", " ");
		bookMap.put("FileType", bookObj.getString("file_type"));
		bookMap.put("filename", bookObj.getString("file_name"));
		bookMap.put("drm", bookObj.getString("drm"));
		ArrayList list = new ArrayList();
		BookMapper.addBookToList(bookMap, list);
		return (BookDetails) list.get(0);
	}

	/** Worker thread: takes this book's entry from the server's list of the user's books. */
	void parseBookInfo(JSONArray bookinfo) {
		try {
			for (int i = 0; i < bookinfo.length(); i++) {
				// Each entry is read as text and parsed again, so both string entries and object
				// entries work; a later entry with the same id replaces an earlier match.
				JSONObject bookObj = new JSONObject(bookinfo.getString(i));
				if (bookObj.getString("id").equals(bookInfo.get("book_id"))) {
					book = toBookDetails(bookObj);
					bookInfo.put("book_id", bookObj.getString("id"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Worker thread, after the server verified the receipt: keeps the purchase (savePurchase),
	 * records it with its Google order id through purchaseSync and returns the server's reply (its
	 * "success" starts the download), or null.
	 */
	String getVerifiedResponse() {
		try {
			// Saved locally first, so the purchase is kept even if the server call that follows
			// fails; a failure here returns null before any sync.
			savePurchase(receipt, receiptSignature);
			JSONObject data = new JSONObject();
			// 0 when no user id is stored.
			data.put("User_Id", prefs.getInt("UserId", 0));
			data.put("device_id", AelUtils.getAndroidId(this));
			data.put("os_name", "Android");
			data.put("device_name", Build.MODEL);
			// A one-element list that pairs this book id with the Play order id.
			data.put("transactionInfo", new JSONArray().put(new JSONObject()
					.put("book_Id", bookInfo.get("book_id")).put("transactionId", orderId)));
			return new SoapClient(this).syncPurchases(data);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The Play purchase flow (request 1001) returns here; its receipt goes to the server. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other requests, cancelled flows and missing data. A RESPONSE_CODE of 0 is
		// billing success, and an absent code also reads as 0.
		if (requestCode != 1001 || resultCode != RESULT_OK || data == null
				|| data.getIntExtra("RESPONSE_CODE", 0) != 0) {
			return;
		}
		receipt = data.getStringExtra("INAPP_PURCHASE_DATA");
		receiptSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		try {
			// A receipt without orderId stops here, before anything is verified or saved.
			orderId = new JSONObject(receipt).getString("orderId");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Parallel one-element lists: index 0 of each belongs to the same purchase.
		ArrayList receipts = new ArrayList(), signatures = new ArrayList(), skus = new ArrayList();
		receipts.add(receipt);
		signatures.add(receiptSignature);
		skus.add(productId);
		new ReceiptVerifyTask(this, receipts, signatures, skus, BASE64_PUBLIC_KEY).execute();
	}

	/** Keeps the receipt (Inapp_purchase) and the purchase record (Purchased_Book, encrypted). */
	void savePurchase(String purchaseData, String signature) throws Exception {
		SQLiteDatabase db = new DatabaseHelper(this).getWritableDatabase();
		ContentValues receipt = new ContentValues();
		receipt.put("Product_id", productId);
		receipt.put("Recipt", purchaseData);
		receipt.put("Signature", signature);
		// insert reports a failure by returning -1 rather than throwing, so a failed row does not
		// stop the method.
		db.insert("Inapp_purchase", null, receipt);
		ContentValues record = new ContentValues();
		record.put("Book_id", AesCrypto.encrypt((String) bookInfo.get("book_id")));
		record.put("Order_id", AesCrypto.encrypt(orderId));
		db.insert("Purchased_Book", null, record);
		db.close();
	}

	@Override
	protected void onDestroy() {
		if (billingBound) {
			// Unbinding a connection that was never bound throws IllegalArgumentException.
			unbindService(serviceConnection);
		}
		super.onDestroy();
	}
}
