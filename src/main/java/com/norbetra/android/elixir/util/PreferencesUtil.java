/*
 * Reads and writes single values in the app's default shared preferences. When no preferences
 * object is obtained, reads fall back to the caller's default, or to null, and writes do nothing.
 * Each write commits synchronously on its own.
 */
package com.norbetra.android.elixir.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class PreferencesUtil {

	protected static SharedPreferences getPrefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static Editor getEditor(Context context) {
		SharedPreferences prefs = getPrefs(context);
		// Returns null when no preferences object is obtained, which turns every put method into a
		// no-op.
		return prefs != null ? prefs.edit() : null;
	}

	public static String getString(Context context, String property) {
		SharedPreferences prefs = getPrefs(context);
		// A missing key also returns null.
		return prefs != null ? prefs.getString(property, null) : null;
	}

	public static String getString(Context context, String property, String defaultValue) {
		SharedPreferences prefs = getPrefs(context);
		return prefs != null ? prefs.getString(property, defaultValue) : defaultValue;
	}

	public static long getLong(Context context, String property, long defaultValue) {
		SharedPreferences prefs = getPrefs(context);
		return prefs != null ? prefs.getLong(property, defaultValue) : defaultValue;
	}

	public static boolean getBoolean(Context context, String property, boolean defaultValue) {
		SharedPreferences prefs = getPrefs(context);
		return prefs != null ? prefs.getBoolean(property, defaultValue) : defaultValue;
	}

	public static void putString(Context context, String property, String value) {
		Editor e = getEditor(context);
		if (e != null) {
			e.putString(property, value);
			// commit writes before returning, so each put is one separate write to storage.
			e.commit();
		}
	}

	public static void putLong(Context context, String property, long value) {
		Editor e = getEditor(context);
		if (e != null) {
			e.putLong(property, value);
			e.commit();
		}
	}

	public static void putBoolean(Context context, String property, boolean value) {
		Editor e = getEditor(context);
		if (e != null) {
			e.putBoolean(property, value);
			e.commit();
		}
	}

}
