package com.brasatia.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small flags kept between starts (log_out, the saved greeting, the last meet day).
 */
public class PreferenceUtil {

	private static final String NAME = "app_preference";

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getValue(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void setValue(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}
}
