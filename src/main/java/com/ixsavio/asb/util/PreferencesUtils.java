/*
 * Every method opens the private file named by PREFERENCE_NAME through the given Context, so keys
 * from all callers share one namespace. Getters return the default when a key is missing.
 */
package com.ixsavio.asb.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All app settings live in one private preferences file.
 */
public class PreferencesUtils {
	public static final String PREFERENCE_NAME = "asb";

	private static SharedPreferences sp(Context context) {
		// getSharedPreferences caches one instance per name in the process, so calling it on each
		// access is cheap.
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/** null when the key is missing */
	public static String getString(Context context, String key) {
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return sp(context).getString(key, defaultValue);
	}

	public static boolean putString(Context context, String key, String value) {
		// commit writes synchronously on the calling thread; false means the value was not saved.
		return sp(context).edit().putString(key, value).commit();
	}

	/**
	 * A key stored with another type makes this getter throw ClassCastException.
	 */
	public static int getInt(Context context, String key, int defaultValue) {
		return sp(context).getInt(key, defaultValue);
	}

	public static boolean putInt(Context context, String key, int value) {
		return sp(context).edit().putInt(key, value).commit();
	}

	public static boolean putFloat(Context context, String key, float value) {
		return sp(context).edit().putFloat(key, value).commit();
	}

	/** false when the key is missing */
	public static boolean getBoolean(Context context, String key) {
		return getBoolean(context, key, false);
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return sp(context).getBoolean(key, defaultValue);
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		return sp(context).edit().putBoolean(key, value).commit();
	}
}
