/*
 * Holds the app's process-wide state as public static fields that other classes read and write
 * directly, plus small helpers built on Android settings, shared preferences and the local SQLite
 * database. saveSyncTime stores the current time as text, and getLastSyncedText later parses that
 * text back and formats it. insertRecentBook and getRecentBooks write and read the
 * RecentlyReadBook table. loadLanguage sets the language field that getLanguage returns, and the
 * last four methods forward to the helpers above under other names. No field or method here is
 * synchronized.
 */
package com.minodex.ektab.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.WindowManager;

import com.minodex.ektab.R;
import com.minodex.ektab.database.DatabaseHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class AppConfig {
	public static boolean hasMediaOverlay = false;
	public static BookType bookType;
	public static int pageHeight = 0;
	public static int currentSpread = 0;
	/**
	 * AppUtils.loadPng joins this prefix directly with an index and ".png", so any folder
	 * separator must already be part of it.
	 */
	public static String pngBasePath = null;
	/**
	 * loadLanguage replaces this with the saved "lang" preference; "ar" only holds until that
	 * runs.
	 */
	public static String language = "ar";	
	public static int minApiLevel = 23;
	public static int searchHitPage = 0;
	public static int queuedDownloadCount;
	public static String[] chapterTitles;
	public static boolean storeSearchMode = false;
	public static String storeSearchQuery = null;
	public static Activity currentActivity = null;
	public static String downloadUrl = "http://www.store.example/sites/all/modules/custom_soap/download.php?";
	public static boolean offlineMode = false;
	public static boolean wifiOnly = false;
	public static int retryCount = 0;
	public static int lastError = 0;
	public static String searchText = "";
	public static boolean openRelatedBooks = false;
	public static boolean showTutorial = false;
	public static boolean restartStore = false;
	public static boolean searchHitPending = false;
	public static boolean downloadBatchRunning = false;
	public static String selectedBookId = null;
	public static boolean hasUpdates = false;
	public static String orientationLabel = "Portrait";
	public static String imageLabel = "صورة";	
	public static ArrayList spineRefs = new ArrayList();
	public static HashMap<String, String> mediaOverlayPaths = new HashMap<String, String>();
	public static ArrayList tocEntries = new ArrayList();
	
	public static HashMap resourceHrefs = new HashMap();	
	public static ArrayList itemRefs = new ArrayList();
	public static ArrayList itemFilePaths = new ArrayList();
	
	public static HashMap itemParameters = new HashMap();
	public static ArrayList booksToDownload = new ArrayList();
	
	public static ArrayList downloadingBookIds = new ArrayList();
	
	public static int chapterPageCount = 0;
	/**
	 * AppUtils.getBookFolder puts this after the storage root and before the saved user name, so
	 * the trailing slash is part of the value.
	 */
	public static String rootFolderName = ".ektab_root/";
	/**
	 * AppUtils.archiveFile concatenates this directly after the external storage path.
	 */
	public static String filesFolderName = ".ektab_files/";
	public static String filesFolderRelative = "ektab_files/";
	/**
	 * Subfolder of the user's book folder where ImageDiskCache keeps thumbnails when external
	 * storage is mounted.
	 */
	public static String thumbnailFolderName = "thumbnail_images";
	public static boolean cacheEnabled = false;
	public static boolean downloadTaskRunning = false;
	public static int pageContainerWidth = 0;
	public static int pageContainerHeight = 0;
	public static int pdfPageNumber = 1;
	public static int downloadNumber = 0;
	
	public static boolean isOpen = false;
	public static int pageWidth;	
	public static int lastPosition = 0;
	public static String defaultLanguage = new String("en");
	
	public static boolean bookHasAudio = false;
	public static boolean bookHasVideo = false;
	/**
	 * Read once when the class loads; AppUtils.loadHtmlContent compares it with 19 to choose which
	 * head markup to inject.
	 */
	public static int sdkVersion = Build.VERSION.SDK_INT;
	
	public static ArrayList<com.minodex.ektab.highlight.ChapterInfo> spinePages = new ArrayList<com.minodex.ektab.highlight.ChapterInfo>();
	public static String opfFolderPath = new String();
	
	public static boolean fullScreen;
	/** Read by the library row click; nothing sets it, so it stays false. */
	public static boolean fixedLayout;
	/** The social flag the readers read (showTutorial is its older name); nothing in the app sets it. */
	public static boolean socialLoggedIn;
	
	/**
	 * Indexed by Date.getMonth(), which runs 0 to 11, so January is element 0.
	 */
	private static String[] monthNames = new String[]{"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};

	public static boolean isLargeScreen(Context c)
	{
	    // Keeps only the size bits of screenLayout; the size constants rise from small to xlarge,
	    // so the >= test counts both large and xlarge screens.
	    return (c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}	

	
	
	public static String getLanguage()
	{
		return language;
	}
	

	
	public static void setScreenBrightness(Activity activity, float value)
	{
		WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
		// The value applies to this window only, from 0 to 1, and a negative value falls back to
		// the user's setting; setAttributes must follow for the change to take effect.
		layoutParams.screenBrightness = value;
		activity.getWindow().setAttributes(layoutParams);
	}

	// function to save sync date time
	public static void saveSyncTime(Context context)
	{
		// Get current date time and save it
		Date date = new Date();
		// Stored in Date.toString() form, the exact text that getLastSyncedText parses with its
		// English pattern.
		AppUtils.saveStringPref(context, "SyncDateTime", date.toString());
	}	
	
	// function to store a recently read book
	public static void insertRecentBook(Context context, String fileName, String fileType)
	{		
		// initialize database helper
		DatabaseHelper dbh = new DatabaseHelper(context, "eKTab", null, 1);
		SQLiteDatabase db = dbh.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		values.put("file_Name", fileName);
		values.put("file_Type", fileType);
		// read_Date holds milliseconds since boot as text, and getRecentBooks sorts on this
		// column.
		values.put("read_Date", "" + SystemClock.uptimeMillis());
		
		// A new helper is built on each call, and the database is closed right after the single
		// insert.
		db.insert("RecentlyReadBook", null, values);
		db.close();
	}	
	
	public static String getLastSyncedText(Context context)
	{
		// With no saved sync time the default is the current time, so the result then reads as
		// Today.
		String lastSyncedDateTime = AppUtils.getStringPref(context, "SyncDateTime", new Date().toString()); 
		
		int h,min;
		
		String tim = " AM";
		String finaltime = new String();
		Date dt = null;
		
		// Date.toString() always uses English names, so parse with an English locale
		SimpleDateFormat format = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
		
		try {
			// If the saved text does not match the pattern, the trace is printed and the current
			// time is used instead.
			dt = format.parse(lastSyncedDateTime);
		} catch (ParseException e) {
			e.printStackTrace();
			dt = new Date();
		}
		
		String ltab = "";
		
		Date date = new Date();
		
    	// Compares day, month and year in the default time zone; a match gives "Today, ",
    	// otherwise a label such as "MAR 5, " built from monthNames.
    	if (date.getDate()==dt.getDate() && date.getMonth()==dt.getMonth() && date.getYear()==dt.getYear())
		{
			ltab = "Today, ";
		}
		else
		{
			ltab = monthNames[dt.getMonth()] +" "+dt.getDate()+", ";
		}
		
		// Converts from the 24-hour clock: hour 15 gives 3 with PM, hour 0 gives 12 with AM, and
		// hour 12 gives 12 with PM.
		h = dt.getHours()%12;
		
	    if(h == 0) 
		{
			h = 12;
		}
	    
		if(dt.getHours()>=12)
		{
			tim = " PM";
		}
	    
	    // Hours below 10 are zero-padded, so 3:07 PM becomes "03:07 PM"; minutes are padded the
	    // same way below.
	    if(h>9)
	    {
	    	finaltime = ltab+h;
	    }
	    else
	    {
	    	finaltime = ltab+"0"+h;
	    }
		
		finaltime += ":";
		
    	if(dt.getMinutes()>9)
	    {
	    	finaltime += dt.getMinutes();
	    }
	    else
	    {
	    	finaltime += "0"+dt.getMinutes();
	    }
		
		finaltime += tim;
		
		// The result is the localized lastSynced text, a space, then for example "Today, 03:07
		// PM".
		String message = context.getResources().getString(R.string.lastSynced);
		
		message += " " + finaltime;
		return message;		
	}

	public static void backupBrightness(Context context)
	{
	    try
	    {
	        // Settings.System.getInt throws SettingNotFoundException when the setting is absent;
	        // the catch then leaves Originalbrightness unsaved.
	        float curBrightnessValue = Settings.System.getInt(
	                context.getContentResolver(),
	                Settings.System.SCREEN_BRIGHTNESS);
	        
	        SharedPreferences.Editor editor = AppUtils.getPrefs(context).edit();
	        editor.putInt("Originalbrightness", (int) curBrightnessValue);
	        editor.commit();   
	    }
	    catch (Exception e) {
	        e.printStackTrace();
	    }	    
	}
	

	
	public static void loadLanguage(Context context)
	{
		SharedPreferences preferences = AppUtils.getPrefs(context);	
		language = preferences.getString("lang", "ar");
		
        // Sets the JVM default locale and pushes a fresh Configuration, carrying only this locale,
        // into the resources, so strings loaded afterwards use the chosen language.
        Locale locale = new Locale(language); 
        Locale.setDefault(locale);
        
        Configuration config = new Configuration(); 
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	}
	
	// function to get local recent books
	public static ArrayList getRecentBooks(Context context)
	{
		ArrayList<String> recentlyReadBooks = new ArrayList<String>();
		
		// initialize database helper
		DatabaseHelper dbh = new DatabaseHelper(context, "eKTab", null, 1);
		SQLiteDatabase db = dbh.getReadableDatabase();
		
		// Any database error is swallowed, and whatever the list holds at that point is returned.
		try
		{	
			String query = "SELECT * FROM RecentlyReadBook ORDER BY read_Date ASC";
			Cursor cur = db.rawQuery(query, null);
			
			// An empty table skips the loop and returns an empty list.
			if(cur.getCount() > 0)
			{
				cur.moveToFirst();
				
				do
				{
					// Keeps only the first occurrence of each first-column value, so a book read
					// several times appears once, at the place of its earliest row in read_Date
					// order.
					if(!recentlyReadBooks.contains(cur.getString(0)))
					{
						recentlyReadBooks.add(cur.getString(0));
					}
				}while (cur.moveToNext());
			}
			
			cur.close();
			db.close();
		}
		catch(Exception ex)
		{
			
		}	
		
		return recentlyReadBooks;
	}


	// names the EPUB reader uses for the helpers above

	public static boolean isTabletDevice(Context c)
	{
		return isLargeScreen(c);
	}

	public static void applyBrightness(Activity activity, float value)
	{
		setScreenBrightness(activity, value);
	}

	public static void applyConfiguration(Context context)
	{
		loadLanguage(context);
	}

	public static void onReaderStart(Context context)
	{
		backupBrightness(context);
	}
}
