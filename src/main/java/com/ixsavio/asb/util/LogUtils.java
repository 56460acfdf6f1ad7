/*
 * Thin wrappers over android.util.Log: debug lines always use the tag "asb", and errors take the
 * caller's tag.
 */
package com.ixsavio.asb.util;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "asb";

	public static void d(String msg) {
		// String.valueOf makes a null message log as "null".
		Log.d(TAG, String.valueOf(msg));
	}

	/** msg is a String.format pattern, e.g. d("path %s", path) */
	public static void d(String msg, Object... args) {
		Log.d(TAG, String.format(msg, args));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
