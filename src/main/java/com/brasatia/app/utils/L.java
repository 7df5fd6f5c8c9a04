package com.brasatia.app.utils;

import android.util.Log;

/**
 * Log helper: every message goes to the system log under one tag, or under the tag given.
 */
public class L {

	private static final String TAG = "brasatia";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
