package com.minodex.ektab.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's helper class under the name most files import; every member is AppUtils'.
 * Also answers the other names callers use for the same helpers.
 */
public class AelUtils extends AppUtils
{
	public static void storeIntPref(Context c, String key, int value) { saveIntPref(c, key, value); }

	public static SharedPreferences getPreferences(Context c) { return getPrefs(c); }

	public static String getStringPreference(Context c, String key, String defaultValue) { return getSavedString(c, key, defaultValue); }

	public static void putIntPreference(Context c, String key, int value) { setIntPref(c, key, value); }

	public static void putStringPreference(Context c, String key, String value) { setStringPref(c, key, value); }

	public static boolean getBooleanPreference(Context c, String key, boolean defaultValue) { return getSavedBoolean(c, key, defaultValue); }

	public static boolean getBooleanPref(Context c, String key, boolean defaultValue) { return getSavedBoolean(c, key, defaultValue); }

	public static void log(String message) { logInfo(message); }

	// short names used by FixedLayoutActivity and Forgot_PassActivity

	/** Screen height. */
	public static int a(Context c) { return getScreenHeight(c); }

	/** Screen width. */
	public static int b(Context c) { return getScreenWidth(c); }

	/** dp to pixels. */
	public static int a(Context c, int dp) { return dpToPx(c, dp); }

	public static void a(String message) { logInfo(message); }

	public static String b(Context c, String key, String defaultValue) { return getSavedString(c, key, defaultValue); }

	public static void c(Context c, String key, String value) { saveStringPref(c, key, value); }

	public static void b(Context c, String key, boolean value) { setBooleanPref(c, key, value); }

	/** Shows the loading dialog. */
	public static void c(Context c) { showLoading(c); }

	/** Shows an alert with the message. */
	public static void b(Context c, String message) { showAlert(c, message); }
}
