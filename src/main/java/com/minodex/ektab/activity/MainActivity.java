/*
 * Runs the library screen of a book-reading app: it sets up a custom action bar with a search box,
 * a drawer menu and a list of books, and it swaps drawer entries for fragments. Books come from a
 * local SQLite table of downloaded books and, once the user is logged in, from BookDao. They
 * gather in the shared static books list, which is filtered and sorted according to saved integer
 * preferences and then pushed to a LibraryAdapter. In onCreate, initViews must run first, because
 * setupListeners and updateMenu read the views, prefs and menu adapter it assigns. Every visible
 * reload goes through sortBooks, then loadBooks, then refreshList, and onResume repeats it unless
 * Store_MainView.isRestarting is set.
 */
package com.minodex.ektab.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.minodex.ektab.R;
import com.minodex.ektab.adapter.LibraryAdapter;
import com.minodex.ektab.adapter.MainMenuAdapter;
import com.minodex.ektab.database.BookDao;
import com.minodex.ektab.database.DatabaseHelper;
import com.minodex.ektab.download.DownloadBookTask;
import com.minodex.ektab.social.ActivityResultHandler;
import com.minodex.ektab.handler.ResultCallback;
import com.minodex.ektab.highlight.BookDetails;
import com.minodex.ektab.store.Store_MainView;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;
import com.minodex.ektab.util.ApplicationClass;
import com.minodex.ektab.util.BookMapper;
import com.minodex.ektab.util.ImageLoader;
import com.minodex.ektab.util.TrackerId;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public class MainActivity extends Activity implements View.OnClickListener,
		SearchView.OnCloseListener {
	/**
	 * Drawer menu; its group titles are filled by updateMenu, and its expand and click listeners
	 * are set in setupListeners.
	 */
	ExpandableListView menuList;
	MainMenuAdapter menuAdapter;
	/**
	 * prefs is assigned in initViews and holds the "login" flag and "UserId" that decide the menu
	 * and the data sources; logout clears it completely.
	 */
	SharedPreferences prefs, settings;
	SharedPreferences.Editor prefsEditor;
	/**
	 * Static, so any class can read it; each onCreate replaces it with the search view from the
	 * newly inflated action bar.
	 */
	public static SearchView searchView;
	private TextView booksCount, syncInfo;
	ListView bookList;
	public DrawerLayout drawerLayout;
	LibraryAdapter bookAdapter;
	BookDao bookStore;
	/**
	 * Static list shared by every instance and by other classes. searchBooks, loadBooks and
	 * sortBooks may replace the reference rather than refill it, so refreshList builds a new
	 * adapter on whatever list is current.
	 */
	public static ArrayList<BookDetails> books = new ArrayList<BookDetails>();
	com.google.android.gms.analytics.Tracker tracker;
	private ImageButton menuButton;
	private ImageButton storeButton;
	private RelativeLayout footer, noBookView;
	private TextView headerTitle;
	private TextView downloadCount, downloadPercent,noBookTitle;
	private ProgressBar downloadProgress;
	private ImageView infoIcon;
	ProgressDialog progressDialog;
	public boolean initialized = false;
	private String fromScreen;
	final MainActivity getActivityContext() {
		return MainActivity.this;
	}

	/**
	 * Reset to 0 on every onCreate.
	 */
	public static int selectedIndex;
	ActivityResultHandler resultHandler;
	ResultCallback logoutCallback;
	DownloadBookTask loadTask;
	/**
	 * Set only by cancelBookLoad, and only when a running task was cancelled.
	 */
	public boolean loadCancelled;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reapplies the app's saved language before the framework handles the new configuration,
		// so the chosen locale is restored after changes such as rotation.
		AppConfig.loadLanguage(MainActivity.this);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applied before setContentView so the layout inflated next resolves its strings in the
		// chosen language.
		AppConfig.loadLanguage(MainActivity.this);
		setContentView(R.layout.activity_main);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		resultHandler = ActivityResultHandler.create(MainActivity.this);
		// Stores this activity's toString under "class_name" in string preferences.
		AelUtils.saveStringPref(MainActivity.this.getApplicationContext(),
				"class_name", "" + MainActivity.this);
		selectedIndex = 0;
		logoutCallback = new LogoutMessageCallback(this);
		// The optional "from" extra is kept in fromScreen; without it the field stays null.
		if (getIntent().getStringExtra("from") != null) {
			this.fromScreen = getIntent().getStringExtra("from");

		}
		this.getWindow().setWindowAnimations(0);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Order matters: initViews assigns prefs, menuAdapter and the views that the next two
		// calls use. Called earlier, those calls would throw inside their own try blocks and leave
		// the listeners or menu unset.
		initViews();
		setupListeners();
		updateMenu();

		bookAdapter = new LibraryAdapter(this, books);

		Log.i("test", "rer" + AppConfig.hasUpdates
				+ "lll" + prefs.getBoolean("login", false));
		// Sync runs only when both the update flag and the login flag are set; the flag is cleared
		// right away, so a later onCreate does not sync again until something sets it.
		if (AppConfig.hasUpdates&&prefs.getBoolean("login", false)) {
			// synch the library
			new SyncTask(MainActivity.this).execute();
			AppConfig.saveSyncTime(MainActivity.this.getActivityContext());
			AppConfig.hasUpdates = false;
		}

		// When a restart is flagged, the books are loaded here, because onResume will only clear
		// the flag and skip its own reload.
		if(Store_MainView.isRestarting){
			sortBooks();
			updateEmptyView(books.size());
		}
		if(getIntent().getBooleanExtra("getTagFromOtherFragment", false)){
			// Position 0 opens the login fragment and also toggles the drawer, as every
			// selectDrawerItem call does.
			selectDrawerItem(0);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Creates a loader only to call clearCaches on it.
		ImageLoader imgLoader = new ImageLoader(this);
		imgLoader.clearCaches();

	}

	private void initViews() {
		try {

			this.getActionBar().setDisplayShowHomeEnabled(false);
			this.getActionBar().setDisplayShowTitleEnabled(false);

			LayoutInflater inflater = (LayoutInflater) this.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent and set as the action bar's custom view; the menu, store,
			// title and search views are found in this view, not in the activity layout.
			View v = inflater
					.inflate(R.layout.action_bar_layout, null);
			this.getActionBar().setCustomView(v);
			this.getActionBar().setDisplayShowCustomEnabled(true);

			bookStore = new BookDao();
			prefs = AelUtils.getPrefs(MainActivity.this);
			prefsEditor = prefs.edit();
			footer = (RelativeLayout) findViewById(R.id.rlFooter);

			bookList = (ListView) findViewById(R.id.lvBookList);
			booksCount = (TextView) findViewById(R.id.tvShowingBooksCount);

			menuButton = (ImageButton) v.findViewById(R.id.bMenu);
			storeButton = (ImageButton) v.findViewById(R.id.store);
			headerTitle = (TextView) v.findViewById(R.id.tvHeaderTitle);
			syncInfo = (TextView) findViewById(R.id.tvSyncInfo);
			noBookView = (RelativeLayout) findViewById(R.id.no_book_view);
			noBookTitle = (TextView) findViewById(R.id.no_book_view_title);
			downloadCount = (TextView) findViewById(R.id.tvDownloadCount);
			downloadPercent = (TextView) findViewById(R.id.tvDownloadPercent);
			downloadProgress = (ProgressBar) findViewById(R.id.pbDownloadProgress);
			infoIcon = (ImageView) findViewById(R.id.ivInfo);
			searchView = (SearchView) v.findViewById(R.id.search_main);
			// Finds the platform's internal search plate by resource name; if the name does not
			// exist, getIdentifier returns 0, findViewById returns null and the color is left
			// unchanged.
			int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
	        View searchPlate = searchView.findViewById(searchPlateId);
	        if (searchPlate!=null) {
	        searchPlate.setBackgroundColor(Color.WHITE);
	        }
			// Opening the search box calls onClick below, and closing it calls onClose.
			searchView.setOnSearchClickListener(this);
			searchView.setOnCloseListener(this);	
			if (AppConfig.language.equals("en")) {
				
			} else {
				
			}
			// Titles are not set here; updateMenu fills groupTitles afterwards.
			menuAdapter = new MainMenuAdapter(this);
			menuList = (ExpandableListView) findViewById(R.id.elvMenuList);
			menuList.setAdapter(menuAdapter);
			menuList.setGroupIndicator(null);
			this.footer.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			// Any exception here leaves the remaining fields null for the rest of the activity's
			// life.
			e.printStackTrace();
		}

	}

	private void setupListeners() {
		try {

			// Each listener receives this activity so it can call back into its public methods and
			// views.
			searchView.setOnQueryTextListener(new SearchQueryListener(this));			
			storeButton.setOnClickListener(new StoreButtonListener(this));
			bookList.setOnScrollListener(new LibraryScrollListener(this));
			infoIcon.setOnClickListener(new SyncButtonListener(this));
			menuButton.setOnClickListener(new DrawerToggleListener(this));
			menuList.setOnGroupExpandListener(new GroupExpandListener(this));
			menuList.setOnGroupClickListener(new LibraryMenuGroupClickListener(this));
			menuList.setOnChildClickListener(new ChildClickListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateMenu() {
		try {
			// A stored UserId above 0 counts as logged in: the sync text and icon show, and the
			// menu gets ten groups, with Logout at index 9. Otherwise there are nine groups;
			// indices 0 to 8 are the same in both cases, so drawer positions keep their meaning.
			if (prefs.getInt("UserId", 0) > 0) {
				syncInfo.setVisibility(View.VISIBLE);
				infoIcon.setVisibility(View.VISIBLE);
				syncInfo.setText(AppConfig
						.getLastSyncedText(MainActivity.this.getActivityContext()));
				// A new array is built on each call; onResume calls notifyDataSetChanged
				// afterwards so the drawer shows it.
				menuAdapter.groupTitles = new String[10];
				menuAdapter.groupTitles[0] = getResources().getString(
						R.string.menuAccount);
				menuAdapter.groupTitles[1] = getResources().getString(
						R.string.menuAddBooks);
				menuAdapter.groupTitles[2] = getResources().getString(
						R.string.menuLibrary);
				menuAdapter.groupTitles[3] = getResources().getString(
						R.string.menuSortBy);
				menuAdapter.groupTitles[4] = getResources().getString(
						R.string.menuFileType);
				menuAdapter.groupTitles[5] = getResources().getString(
						R.string.menuLanguage);
				menuAdapter.groupTitles[6] = getResources().getString(
						R.string.menuHelp);
				menuAdapter.groupTitles[7] = getResources().getString(
						R.string.menuFeedback);
				menuAdapter.groupTitles[8] = getResources().getString(
						R.string.menuAbout);
				menuAdapter.groupTitles[9] = getResources().getString(
						R.string.menuLogout);				
			} else {
				this.syncInfo.setVisibility(View.INVISIBLE);
				this.infoIcon.setVisibility(View.INVISIBLE);
				menuAdapter.groupTitles = new String[9];
				menuAdapter.groupTitles[0] = getResources().getString(
						R.string.menuAccount);
				menuAdapter.groupTitles[1] = getResources().getString(
						R.string.menuAddBooks);
				menuAdapter.groupTitles[2] = getResources().getString(
						R.string.menuLibrary);
				menuAdapter.groupTitles[3] = getResources().getString(
						R.string.menuSortBy);
				menuAdapter.groupTitles[4] = getResources().getString(
						R.string.menuFileType);
				menuAdapter.groupTitles[5] = getResources().getString(
						R.string.menuLanguage);
				menuAdapter.groupTitles[6] = getResources().getString(
						R.string.menuHelp);
				menuAdapter.groupTitles[7] = getResources().getString(
						R.string.menuFeedback);
				menuAdapter.groupTitles[8] = getResources().getString(
						R.string.menuAbout);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * <p>
	 * Description : It is to search books based on search view keyword as
	 * Authors name
	 */
	final void searchBooks() {
		// Reloads the full set through loadBooks, then keeps the books whose author contains the
		// query, ignoring case. For example, "ali" keeps the authors "Salim Ali" and "Alice", and
		// an empty query keeps every book. If an exception stops the loop, only the matches found
		// so far are kept.
		ArrayList<BookDetails> temp_books = new ArrayList<BookDetails>(0);
		loadBooks();
		try {
			System.out.println("mbooksearch" + searchView.getQuery().toString());

			String searchStr = searchView.getQuery().toString();
			for (BookDetails s : books) {

				if (s.getAuthor().toLowerCase()
						.contains(searchStr.toLowerCase())) {
					temp_books.add(s);

				}
			}
		} catch (Exception ex) {
			System.out.println("Exception" + ex.getLocalizedMessage());

		}
		// The old list object is emptied before the reference moves to the filtered list.
		books.clear();
		books = temp_books;

		refreshList();

	}

	@Override
	public void onClick(View v) {
		// Only the search view registers this listener. It widens the search box to full width and
		// hides the menu, store and title, which resetSearchLayout restores.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		searchView.setLayoutParams(p);
		if (storeButton.getVisibility() == View.VISIBLE) {
			storeButton.setVisibility(View.INVISIBLE);
		}
		if (menuButton.getVisibility() == View.VISIBLE) {
			menuButton.setVisibility(View.INVISIBLE);
		}
		if (headerTitle.getVisibility() == View.VISIBLE) {
			headerTitle.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public boolean onClose() {
		searchView.clearFocus();
		resetSearchLayout();
		// Returning false lets SearchView carry out its default close behaviour after the layout
		// is restored.
		return false;
	}

	private void resetSearchLayout() {
		menuButton.setVisibility(View.VISIBLE);
		storeButton.setVisibility(View.VISIBLE);
		headerTitle.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Arabic places the search box to the right of the store button; every other language
		// places it to the left.
		if (!AppConfig.getLanguage().equalsIgnoreCase("ar")) {
			p.addRule(RelativeLayout.LEFT_OF,R.id.store);
		} else {
			p.addRule(RelativeLayout.RIGHT_OF,R.id.store);
		}
		searchView.setLayoutParams(p);

	}

	public TextView getSyncInfo() {
		return syncInfo;
	}

	public void updateEmptyView(int size) {
		// With no books, the empty view shows a message chosen by Main_Group_4 (0, 1 or 2); any
		// other value leaves the previous text. The search box and the list are hidden, and a
		// later call with a positive size shows them again.
		if (size == 0) {
			noBookView.setVisibility(View.VISIBLE);

			if (AelUtils.getIntPref(MainActivity.this.getActivityContext(),"Main_Group_4", 0)==0) {
				noBookTitle.setText(getResources().getString(
						R.string.nobooksinlibrary1));
			} else if (AelUtils.getIntPref(MainActivity.this.getActivityContext(),"Main_Group_4", 0)==1) {
				noBookTitle.setText(getResources().getString(
						R.string.nobooksinlibrary2));
			} else if (AelUtils.getIntPref(MainActivity.this.getActivityContext(),"Main_Group_4", 0)==2) {
				noBookTitle.setText(getResources().getString(
						R.string.nobooksinlibrary3));
			}
			this.searchView.setVisibility(View.INVISIBLE);
			this.bookList.setVisibility(View.INVISIBLE);
		} else {
			this.noBookView.setVisibility(View.INVISIBLE);
			this.searchView.setVisibility(View.VISIBLE);
			this.bookList.setVisibility(View.VISIBLE);
		}
	}

	public void startBookLoad(Context con, LibraryAdapter adapt) {
		// A new task is created on every call, and cancelBookLoad acts only on the latest one.
		loadTask = new DownloadBookTask(con, adapt);
		// Requires AppConfig.booksToDownload to be non-empty; the first entry is the one loaded.
		loadTask.execute(AppConfig.booksToDownload.get(0));
	}

	public void cancelBookLoad() {
		// Cancels only a task that is running, interrupting it if needed; a finished or pending
		// task is left alone and loadCancelled is not set.
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.cancel(true);
			this.loadCancelled = true;
		}
	}

	/**
	 * <p>
	 * Description : This method is calling from navigation drawer on click of
	 * an item,based on position respective view action should be called here;
	 * 
	 * @param position
	 */
	protected void selectDrawerItem(int position) {
		// update the main content by replacing fragments
		Fragment fragment = null;
		String tag = null;
		// Toggles the drawer instead of always closing it, so the result depends on its current
		// state.
		if (this.drawerLayout.isDrawerOpen(menuList)) {
			this.drawerLayout.closeDrawer(menuList);
		} else {
			this.drawerLayout.openDrawer(menuList);
		}
		// The footer is hidden once a fragment takes over; only initViews makes it visible again.
		this.footer.setVisibility(View.GONE);
		switch (position) {
		case 0: {
			fragment = new LoginFragment();
			tag = "LogIn";
			break;
		}
		case 1: {
			fragment = new FileExplorerFragment();
			tag = "File";
			break;
		}
		case 6: {
			fragment = new HelpFragment();
			tag = "Help";
			break;
		}
		case 8: {
			// About ektab
			fragment = new AboutFragment();
			tag = "NewAbout";
			break;
		}

		}

		// Insert the fragment by replacing any existing fragment
		FragmentManager fragmentManager = this.getFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// Pops the current top entry before the new one is added, so repeated selections do not
		// pile up entries on the back stack.
		fragmentManager.popBackStack();
		ft.replace(R.id.fragmentContainer, fragment, tag);
		ft.addToBackStack(tag);
		ft.commit();
	}

	public ProgressBar getDownloadProgress() {
		return downloadProgress;
	}

	public TextView getBooksCount() {
		return booksCount;
	}

	public TextView getDownloadCount() {
		return downloadCount;
	}

	public TextView getDownloadPercent() {
		return downloadPercent;
	}

	public ImageView getInfoIcon() {
		return infoIcon;
	}

	// names DownloadBookTask and DownloadHandlerCallback use for the footer views above

	public ProgressBar getDownloadProgressBar() {
		return getDownloadProgress();
	}

	public TextView getDownloadStatusText() {
		return getDownloadCount();
	}

	public TextView getDownloadPercentText() {
		return getDownloadPercent();
	}

	/** Reloads and sorts the books (same as sortBooks). */
	public void reloadBooks() {
		sortBooks();
	}

	/** Shows the current list and the empty view when it is empty. */
	public void refreshLibrary() {
		refreshList();
		updateEmptyView(books.size());
	}
	/**
	 * Reads every row of the downloadedbook table through DatabaseHelper "eKTab" version 1. Only
	 * rows whose book_id contains "sideload" are added, and they are filtered by Main_Group_4: 0
	 * keeps all of them, 1 keeps pdf only and 2 keeps epub only, ignoring case. Rows are appended
	 * to books without clearing it. The return value is true when any sideload row exists, even if
	 * the filter dropped it.
	 */
	public boolean loadDownloadedBooks() {

		boolean hasSideloadedBooks = false;
		SQLiteDatabase sqLiteDatabase = new DatabaseHelper(
				MainActivity.this, "eKTab", null,
				1).getReadableDatabase();
		try {

			Cursor booksCur = sqLiteDatabase
					.rawQuery(
							"SELECT * FROM downloadedbook",
							null);

			// The count check guards the do-while, which would otherwise read the first row of an
			// empty cursor.
			if (booksCur.getCount() > 0) {
				booksCur.moveToFirst();
				do {
					HashMap<String, String> singleItem;

					String file_type = booksCur.getString(booksCur.getColumnIndex("book_type"));
					if (booksCur.getString(booksCur.getColumnIndex("book_id")).contains("sideload")) {
						hasSideloadedBooks = true;
					if (AelUtils.getIntPref(MainActivity.this.getActivityContext(), "Main_Group_4", 0)==0) {

						singleItem = new HashMap<String, String>();
						singleItem.put("Book_id", booksCur.getString(booksCur.getColumnIndex("book_id")));
						singleItem.put("Author", booksCur.getString(booksCur.getColumnIndex("book_author")));
						singleItem.put("Category", "");
						singleItem.put("title", booksCur.getString(booksCur.getColumnIndex("book_name")));
						singleItem.put("Description", "");
						singleItem.put("ThumbnailUrl", booksCur.getString(booksCur.getColumnIndex("book_thumbnail_path")));
						singleItem.put("FilePath", booksCur.getString(booksCur.getColumnIndex("book_path")));
						singleItem.put("FileType", booksCur.getString(booksCur.getColumnIndex("book_type")));
						// The column values, renamed to the keys above, are handed to BookMapper
						// to add to books.
						BookMapper.addBookToList(singleItem, books);
						
					} else if (AelUtils.getIntPref(MainActivity.this.getActivityContext(), "Main_Group_4", 0)==1) {
						if (file_type.equalsIgnoreCase("pdf")) {

							singleItem = new HashMap<String, String>();
							singleItem.put("Book_id", booksCur.getString(booksCur.getColumnIndex("book_id")));
							singleItem.put("Author", booksCur.getString(booksCur.getColumnIndex("book_author")));
							singleItem.put("Category", "");
							singleItem.put("title",booksCur.getString(booksCur.getColumnIndex("book_name")));
							singleItem.put("Description", "");
							singleItem.put("ThumbnailUrl",booksCur.getString(booksCur.getColumnIndex("book_thumbnail_path")));
							singleItem.put("FilePath", booksCur.getString(booksCur.getColumnIndex("book_path")));
							singleItem.put("FileType", booksCur.getString(booksCur.getColumnIndex("book_type")));
							BookMapper.addBookToList(singleItem, books);

						}
					} else if (AelUtils.getIntPref(MainActivity.this.getActivityContext(), "Main_Group_4", 0)==2) {
						if (file_type.equalsIgnoreCase("epub")) {

							singleItem = new HashMap<String, String>();
							singleItem.put("Book_id", booksCur.getString(booksCur.getColumnIndex("book_id")));
							singleItem.put("Author", booksCur.getString(booksCur.getColumnIndex("book_author")));
							singleItem.put("Category", "");
							singleItem.put("title", booksCur.getString(booksCur.getColumnIndex("book_name")));
							singleItem.put("Description", "");
							singleItem.put("ThumbnailUrl", booksCur.getString(booksCur.getColumnIndex("book_thumbnail_path")));
							singleItem.put("FilePath", booksCur.getString(booksCur.getColumnIndex("book_path")));
							singleItem.put("FileType", booksCur.getString(booksCur.getColumnIndex("book_type")));
							BookMapper.addBookToList(singleItem, books);

						}
					}
					}

				} while (booksCur.moveToNext());

			}
			booksCur.close();
			sqLiteDatabase.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hasSideloadedBooks;
	}
	
	public void refreshList() {
		// A new adapter is built each time because books may now be a different list object. The
		// count text is the size plus the localized word, for example "3 " followed by
		// R.string.books; an empty list gives an empty string.
		this.bookAdapter = new LibraryAdapter(this, books);
		bookList.setAdapter(bookAdapter);
		if (books.size() > 0) {
			booksCount.setText(books.size() + " "
					+ getResources().getString(R.string.books));
		} else {
			booksCount.setText("");
		}

	}
	/**
		 * This method is to load local and web books based on groups
		 */
		private void loadBooks() {

			// Main_Group_2 chooses the sources. With 0, the list is cleared, local rows are
			// loaded, and then BookDao's result is used when logged in. With 1, only local rows
			// are loaded. With 2, the list is cleared and replaced by BookDao's result. When the
			// user is not logged in, mode 2 leaves books untouched, and any other value loads
			// nothing.
			if (AelUtils.getIntPref(MainActivity.this.getActivityContext(),
					"Main_Group_2", 0) == 0
					|| AelUtils.getIntPref(MainActivity.this.getActivityContext(),
							"Main_Group_2", 0) == 1) {
				books.clear();
				loadDownloadedBooks();
			}
			if (AelUtils.getIntPref(MainActivity.this.getActivityContext(),
					"Main_Group_2", 0) == 0
					|| AelUtils.getIntPref(MainActivity.this.getActivityContext(),
							"Main_Group_2", 0) == 2) {
				if (prefs.getBoolean("login", false)) {
					if (AelUtils.getIntPref(MainActivity.this.getActivityContext(),
							"Main_Group_2", 0) == 2) {
						books.clear();
					}
					// books is reassigned to whatever list BookDao returns, with the current list
					// passed in.
					books = bookStore.loadFilteredBooks(MainActivity.this,
							prefs.getInt("UserId", 0), books);
				}

			}
		}


	/**
	 * Main_Group_3 picks the order: 0 AuthorComparator, 1 NameComparator, 2 recent history. In mode
	 * 2 only books whose author equals a history entry are kept, in history order; the rest are
	 * dropped.
	 */
	public void sortBooks() {

		// Starts from an empty list, reloads, orders it and refreshes the list view. It does not
		// reapply the search query or update the empty view; callers such as onResume do that.
		books.clear();
		loadBooks();
		if (AelUtils.getIntPref(MainActivity.this.getActivityContext(),
				"Main_Group_3", 0) == 0) {
			
			Collections.sort(books, new AuthorComparator());
		} else if (AelUtils.getIntPref(MainActivity.this.getActivityContext(),
				"Main_Group_3", 0) == 1) {
		
			Collections.sort(books, new NameComparator());
		}

		else if (AelUtils.getIntPref(MainActivity.this.getActivityContext(),
				"Main_Group_3", 0) == 2) {
			try {
				ArrayList<String> histories = AppConfig
						.getRecentBooks(MainActivity.this);
				ArrayList<BookDetails> sortedBooks = new ArrayList<BookDetails>();
				// Each history entry scans every book. With history ["A","B"] and books by B, A,
				// A, the result is A, A, B; an author listed twice in the history has their books
				// added twice.
				for (String rec : histories) {

					for (BookDetails book : books) {
						if (book.getAuthor().equals(rec)) {
							sortedBooks.add(book);
						}
					}
				}

				books.clear();
				books = sortedBooks;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		this.refreshList();

	}

	/**
	 * <p>
	 * Description : It is to clear all user data while logout from application
	 */
	public void logout() {
		// Expects progressDialog to have been assigned before this is called. Clearing prefs
		// removes the login data and every stored group setting, so the new MainActivity starts
		// with all settings read as 0.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		books.clear();
		prefs.edit().clear().commit();
		AelUtils.startActivitySafely(MainActivity.this, MainActivity.class);
		MainActivity.this.finish();
	}

	/**
	 * <p>
	 * Description : using email id in Android device to send support info
	 * with the device details
	 */
	public void sendFeedback() {

		try {
			String deviceModel;
			String version = "";
			int fieldValue = -1;
			String apiversion = new String();
			// Get the Build.VERSION.SDK_INT field
			Field[] allFields = Build.VERSION_CODES.class.getFields();
			for (Field field : allFields) {
				version = Build.VERSION.RELEASE;
				// Try getting the value of the field
				try {
					fieldValue = field.getInt(new Object());
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

				// If the value matches the Build.VERSION.SDK_INT
				if (fieldValue == Build.VERSION.SDK_INT) {
					apiversion = version + "  (API " + fieldValue + ")";
				}
			}
			deviceModel = Build.MODEL;
			// The leading blank lines leave room for the user's text above the device details.
			String deviceDetails = "\n\n\n\n\n\nDevice Name : "
					+ deviceModel + "\n" + "OS Version : " + apiversion
					+ "\n" + "App Version : "
					+ getResources().getString(R.string.versionname) + "\n"
					+ "Local : " + Locale.getDefault().toString();

			// ACTION_SEND wrapped in a chooser, so the user picks which app sends the message.
			final Intent emailIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					deviceDetails);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"eKtab Android App [Feedback]");
			emailIntent.putExtra(Intent.EXTRA_EMAIL,
					new String[] { "feedback@mail.example" });
			startActivity(Intent.createChooser(emailIntent, "Send feedback"));

		} catch (Exception ex) {

			// Any failure, including having no app to handle the intent, is dropped silently.
			ex.getMessage();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the framework's handling, every result goes to ActivityResultHandler along with
		// this activity.
		resultHandler.handle(this, requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		try {
			// With fragments on the back stack, the top one is popped and a new MainActivity
			// replaces this one. With none, back leaves the library as usual.
			if (this.getFragmentManager().getBackStackEntryCount() !=0) {
				this.getFragmentManager().popBackStackImmediate();
				// A new MainActivity is started before this one finishes, so the library is
				// rebuilt from onCreate.
				Intent editIntent = new Intent(this,MainActivity.class);
				startActivity(editIntent);
				finish();
			} else {
				super.onBackPressed();
			}

		} catch (Exception ex) {
			ex.printStackTrace();

		}

	}	

	@Override
	protected void onResume() {
		super.onResume();
		// After a flagged restart, onCreate has already loaded the books, so this resume only
		// clears the flag. Otherwise the menu is rebuilt, because login state may have changed,
		// and the list is reloaded and sorted.
		if(Store_MainView.isRestarting){
		
			Store_MainView.isRestarting=false;
		}else{
		updateMenu();
		menuAdapter.notifyDataSetChanged();
		sortBooks();
		updateEmptyView(books.size());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// In offline mode the activity finishes itself, but the rest of this method still runs in
		// this call.
		if (AppConfig.offlineMode) {
			finish();
		}
		AppConfig.loadLanguage(MainActivity.this);
		AppConfig.backupBrightness(MainActivity.this);
		// Registers this instance as AppConfig's current activity each time it starts.
		AppConfig.currentActivity = MainActivity.this;
		AppConfig.backupBrightness(MainActivity.this);
		// Get tracker.
		tracker = ((ApplicationClass) getApplication())
				.getTracker(TrackerId.APP_TRACKER);
		// Set screen name.
		tracker.setScreenName("Android Library View");
		// Send a screen view.
		tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
	}
}
