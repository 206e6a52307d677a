/*
 * Hosts the store screen: a tabbed pager of store pages, a category drawer and a custom action bar
 * with search, account, library and menu controls. Fragments opened over the pager go onto the
 * back stack, and onBackStackChanged switches the header between a home look and a store look
 * according to the stack count. Back first collapses an open search, then pops fragments, and on
 * an empty stack asks before exiting. onResume consumes AppConfig flags, set elsewhere, to restart
 * the screen, reopen a search or open related books in a SeeAllBooks fragment.
 */
package com.minodex.ektab.store;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.OnBackStackChangedListener;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SearchView.OnCloseListener;
import android.widget.TextView;

import com.minodex.ektab.R;
import com.minodex.ektab.book.NetworkStatus;
import com.minodex.ektab.customviews.PagerSlidingTabStrip;
import com.minodex.ektab.database.DatabaseHelper;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.ApplicationClass;
import com.minodex.ektab.util.AppConfig;
import com.minodex.ektab.util.TrackerId;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class Store_MainView extends FragmentActivity implements
		OnBackStackChangedListener, OnClickListener, OnCloseListener {
	/**
	 * Static fields are shared by every instance of this class, and each onCreate overwrites them
	 * with the newest activity's views and helpers.
	 */
	static SearchView searchView;
	ListView categoryList;
	CategoryParser categoryParser;
	CategoryAdapter categoryAdapter;
	ArrayList categories = new ArrayList();
	ArrayList subCategories = new ArrayList();
	private PagerSlidingTabStrip tabStrip;
	ViewPager pager;
	static RelativeLayout headerLayout;
	static RelativeLayout slideHeaderLayout;
	static RelativeLayout buttonLayout;
	static RelativeLayout sideLayout;
	TextView titleText;
	Category cat;
	ImageButton menuToggle, accountButton;
	static ImageButton libraryButton;
	DrawerLayout drawerLayout;
	SerializableBase helper;
	static String storeTitle;
	// / Shared Preference ///
	static SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	public static boolean isRestarting = false;
	static DatabaseHelper billingHelper;
	String fromScreen = null, searchQuery;

	int selectedIndex = 0;
	Tracker tracker;
	NetworkStatus networkChecker;

	/**
	 * This function is to setup the Pager
	 * 
	 */
	private void setupPager() {
		// Keeps up to three pages on each side of the current one alive. Arabic opens on index 2
		// and other languages on index 0; the tab strip is attached after the current item is
		// chosen.
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new StorePagerAdapter(this, getSupportFragmentManager()));
		pager.setOffscreenPageLimit(3);
		if (AppConfig.getLanguage().equalsIgnoreCase("ar")) {
			pager.setCurrentItem(2);
		} else {
			pager.setCurrentItem(0);
		}

		tabStrip.setViewPager(pager);

	}

	/**
	 * Only VISIBLE views are turned INVISIBLE, not GONE, so they keep their layout space;
	 * showHeaderButtons undoes only INVISIBLE views, so a GONE view stays gone.
	 */
	private void hideHeaderButtons() {
		if (menuToggle.getVisibility() == View.VISIBLE) {
			menuToggle.setVisibility(View.INVISIBLE);
		}
		if (accountButton.getVisibility() == View.VISIBLE) {
			accountButton.setVisibility(View.INVISIBLE);
		}
		if (titleText.getVisibility() == View.VISIBLE) {
			titleText.setVisibility(View.INVISIBLE);
		}
		if (libraryButton.getVisibility() == View.VISIBLE) {
			libraryButton.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * This function is to show the header buttons again
	 * 
	 */
	private void showHeaderButtons() {
		// Restores only views that are INVISIBLE. The account button comes back only for a
		// signed-out user (UserId 0); it and the library button, which the store header hides,
		// come back only with an empty back stack.
		if (menuToggle.getVisibility() == View.INVISIBLE) {
			menuToggle.setVisibility(View.VISIBLE);
		}
		if (accountButton.getVisibility() == View.INVISIBLE && getSupportFragmentManager().getBackStackEntryCount() == 0) {
			if (AelUtils.getSavedInt(Store_MainView.this, "UserId", 0) == 0) {
				accountButton.setVisibility(View.VISIBLE);
			} else {
				accountButton.setVisibility(View.INVISIBLE);
			}
		}
		if (titleText.getVisibility() == View.INVISIBLE) {
			titleText.setVisibility(View.VISIBLE);
		}
		if (libraryButton.getVisibility() == View.INVISIBLE && getSupportFragmentManager().getBackStackEntryCount() == 0) {
			libraryButton.setVisibility(View.VISIBLE);
		}
		updateSearchLayout();
	}

	/**
	 * Undoes the full-width layout that onClick gives the opened search. For Arabic the search
	 * sits right of the account button; otherwise it sits between the title and the account
	 * button.
	 */
	private void updateSearchLayout() {
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (AppConfig.getLanguage().equalsIgnoreCase("ar")) {
			params.addRule(RelativeLayout.RIGHT_OF, R.id.account);
		} else {
			params.addRule(RelativeLayout.LEFT_OF, R.id.account);
			params.addRule(RelativeLayout.RIGHT_OF, R.id.name);
		}
		searchView.setLayoutParams(params);
	}

	/**
	 * With an empty stack, the header is restored and an exit dialog is shown: yes goes to
	 * ExitStoreListener and no only dismisses it. With one entry, the stack is popped at once and
	 * the pager limit is set to 3 again; with more entries, it is only popped. Each pop fires
	 * onBackStackChanged, which resets the header for the new count.
	 */
	private void handleBackPress() {
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			showHeaderButtons();
			buttonLayout.setVisibility(View.VISIBLE);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.exit);
			builder.setPositiveButton(R.string.yes,
					new ExitStoreListener(this));
			builder.setNegativeButton(R.string.no, null);
			builder.create().show();
		} else if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
			getSupportFragmentManager().popBackStackImmediate();
			pager.setOffscreenPageLimit(3);
		} else {
			getSupportFragmentManager().popBackStackImmediate();
		}
	}

	/**
	 * Header for a stacked store fragment. While storeSearchMode, the title shows the search label
	 * and no screen name is sent to the tracker.
	 */
	public void showStoreScreen() {

		libraryButton.setVisibility(View.INVISIBLE);
		buttonLayout.setVisibility(View.GONE);
		accountButton.setVisibility(View.INVISIBLE);
		if (AppConfig.storeSearchMode) {
			titleText.setText(R.string.storesearch);
		} else {
			titleText.setText(storeTitle);
			// The screen name is "Store " followed by the title, for example "Store " plus the
			// related-books label when onResume opens related books.
			tracker = ((ApplicationClass) getApplication())
					.getTracker(TrackerId.APP_TRACKER);
			tracker.setScreenName("Store " + storeTitle);
			tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
		}

	}

	/**
	 * The account button shows only when the saved UserId is 0, which includes the case of no
	 * saved id because the default is 0.
	 */
	public void showHomeScreen() {

		buttonLayout.setVisibility(View.VISIBLE);
		if (AelUtils.getSavedInt(this, "UserId", 0) == 0) {
			accountButton.setVisibility(View.VISIBLE);
		} else {
			accountButton.setVisibility(View.INVISIBLE);
		}
		titleText.setText(getResources().getString(R.string.app_name));
		libraryButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackStackChanged() {
		System.out.println("getBackStackEntryCount"
				+ getSupportFragmentManager().getBackStackEntryCount());
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			showHomeScreen();
		} else {
			showStoreScreen();
		}
	}

	@Override
	public void onClick(View v) {

		// The opened search view takes the whole header width
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		searchView.setLayoutParams(params);
		hideHeaderButtons();

	}

	@Override
	public boolean onClose() {
		showHeaderButtons();
		if (categoryAdapter != null) {
			categoryAdapter.notifyDataSetChanged();
		}
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The language is reloaded before super so that resources are resolved in the app's chosen
		// language.
		AppConfig.loadLanguage(this);
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Sets up the action bar, the pager and the header controls.
	 * */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		AppConfig.loadLanguage(this);
		setContentView(R.layout.storeview_slide);
		// Stores this activity's toString() text under "class_name".
		AelUtils.saveStringPref(getApplicationContext(), "class_name",
				this + "");

		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
		getSupportFragmentManager().addOnBackStackChangedListener(this);

		LayoutInflater mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View mCustomView = mInflater.inflate(R.layout.action_bar_storeview,
				null);
		getActionBar().setCustomView(mCustomView);
		getActionBar().setDisplayShowCustomEnabled(true);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		if (getIntent().getStringExtra("from") != null) {
			fromScreen = getIntent().getStringExtra("from");
		}
		sideLayout = (RelativeLayout) findViewById(R.id.sidelayout);
		searchView = (SearchView) mCustomView.findViewById(R.id.searchview);
		// Paint the platform's search plate white
		int searchPlateId = searchView.getContext().getResources()
				.getIdentifier("android:id/search_plate", null, null);
		View searchPlate = searchView.findViewById(searchPlateId);
		if (searchPlate != null) {
			searchPlate.setBackgroundColor(Color.WHITE);
		}

		titleText = (TextView) mCustomView.findViewById(R.id.name);
		headerLayout = (RelativeLayout) findViewById(R.id.rlMHeader);
		slideHeaderLayout = (RelativeLayout) findViewById(R.id.slideheader);
		buttonLayout = (RelativeLayout) findViewById(R.id.buttonlay);
		searchView.setOnSearchClickListener(this);
		searchView.setOnCloseListener(this);
		accountButton = (ImageButton) mCustomView.findViewById(R.id.account);
		setupPager();
		accountButton.setVisibility(View.INVISIBLE);
		searchView.setVisibility(View.VISIBLE);
		billingHelper = new DatabaseHelper(this);
		helper = new SerializableBase();
		categoryList = (ListView) findViewById(R.id.catlist);
		menuToggle = (ImageButton) mCustomView.findViewById(R.id.bMenuToggle);
		libraryButton = (ImageButton) mCustomView.findViewById(R.id.lib_view);
		prefs = AelUtils.getPrefs(Store_MainView.this);
		prefsEditor = prefs.edit();
		titleText.setTextSize(20.0F);
		titleText.setSingleLine(true);
		menuToggle.setOnClickListener(new DrawerToggleListener(this));
		networkChecker = new NetworkStatus(Store_MainView.this);
		// Categories load only when online; offline, the dialog's OfflineDialogExitListener
		// handles the button. The listeners below are attached in both cases.
		if (networkChecker.isOnline()) {

			new LoadCategoriesTask(this).execute();

		} else {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					Store_MainView.this);
			builder.setTitle(R.string.app_name)
					.setMessage(R.string.unabletoconnect)
					.setNegativeButton("Ok", new OfflineDialogExitListener(this))
					.show();

		}

		accountButton.setOnClickListener(new OpenMainListener(this));
		searchView.setOnQueryTextListener(new SearchQueryListener(this));
		libraryButton.setOnClickListener(new BackOrFinishListener(this));
		categoryList.setOnItemClickListener(new DrawerCategoryClickListener(this));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!searchView.isIconified()) {
				searchView.setQuery("", false);
				searchView.clearFocus();
				searchView.setIconified(true);
				updateSearchLayout();

			} else {
				handleBackPress();
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		// restartStore acts as a one-shot flag. It is cleared first, so the new Store_MainView
		// started here does not restart again.
		if (AppConfig.restartStore == true) {
			AppConfig.restartStore = false;
			// The new Store_MainView is started while this instance stays alive.
			startActivity(new Intent(this, Store_MainView.class));
			Log.i("start", "onResume");
		}
		// Rechecked on each resume, so signing in or out elsewhere updates the account button.
		if (AelUtils.getSavedInt(this, "UserId", 0) == 0) {
			accountButton.setVisibility(View.VISIBLE);
		} else {
			accountButton.setVisibility(View.INVISIBLE);
		}

		// Reopen the pending search in a results fragment
		if (AppConfig.storeSearchMode) {
			Bundle bundle = new Bundle();
			// The "search_" prefix marks the fragment's Cat_id as a search for storeSearchQuery rather
			// than a category.
			bundle.putString("Cat_id", "search_" + AppConfig.storeSearchQuery);
			searchView.setIconified(false);
			// Passing true submits the query, which goes to the SearchQueryListener set in
			// onCreate.
			searchView.setQuery(AppConfig.storeSearchQuery, true);
			Fragment fragment = new SeeAllBooks();
			fragment.setArguments(bundle);
			FragmentManager fragmentManager = getSupportFragmentManager();

			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// The pending pop is queued before the new transaction, so the previous top entry is
			// removed and the results fragment takes its place rather than stacking up on repeated
			// resumes.
			fragmentManager.popBackStack();
			transaction.addToBackStack(null);

			transaction.replace(R.id.pager_framelayout, fragment);
			transaction.commit();
		}
		// Bookview's "see all related" (BookviewRelatedSelectListener) hands on through openRelatedBooks
		if (AppConfig.openRelatedBooks) {
			// The flag is cleared before use so that a later resume does not open related books
			// again. storeTitle is set before showStoreScreen so the header and tracker use the
			// related-books label. If storeSearchMode is also set, both blocks run in the same
			// resume.
			AppConfig.openRelatedBooks = false;
			storeTitle = getString(R.string.relatedbooks);
			showStoreScreen();
			Bundle bundle = new Bundle();
			bundle.putString("Cat_id", "relatedbooks");
			Fragment fragment = new SeeAllBooks();
			fragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().addToBackStack(null)
					.replace(R.id.pager_framelayout, fragment).commit();
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		try {
			// Any failure while clearing offline mode, backing up brightness or sending the screen
			// view is caught, so super.onStart still runs.
			AppConfig.offlineMode = false;
			AppConfig.backupBrightness(this);
			tracker = ((ApplicationClass) getApplication())
					.getTracker(TrackerId.APP_TRACKER);
			tracker.setScreenName("Store View");
			tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStart();
	}

}
