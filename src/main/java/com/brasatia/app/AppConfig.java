package com.brasatia.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value settings of the app, kept between starts (the last queries of the toolbox screens, the
 * manual versions, the API address).
 */
public class AppConfig {

	/** The backend's base URL; unset means the api_base_url string resource. */
	public static final String KEY_API_URL = "api_base_url";

	private final SharedPreferences prefs;

	private AppConfig(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
	}

	public static AppConfig getAppConfig(Context context) {
		return new AppConfig(context);
	}

	public String get(String key) {
		return prefs.getString(key, null);
	}

	public void set(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public void remove(String key) {
		prefs.edit().remove(key).commit();
	}
}
