/*
 * Subclass of AppUtils that adds static methods under other names. Each one passes its arguments
 * unchanged to a single AppUtils preference or logging method and returns that method's result.
 */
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

	/**
	 * Same call as getBooleanPreference under a second name; both go to getSavedBoolean.
	 */
	public static boolean getBooleanPref(Context c, String key, boolean defaultValue) { return getSavedBoolean(c, key, defaultValue); }

	/**
	 * Logs through logInfo, so messages from log and logInfo end up in the same place.
	 */
	public static void log(String message) { logInfo(message); }

}
