/*
 * Reads device facts from the application singleton (AppContext), so every method works without a
 * caller-supplied Context. The screen values come from the resources' display metrics through one
 * shared accessor.
 */
package com.brasatia.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.brasatia.app.AppContext;

/**
 * Facts about this device: network, screen, page size, device id and app version.
 */
public class TDevice {

	/** Rows asked for per page of a list. */
	private static final int PAGE_SIZE = 20;

	private static DisplayMetrics metrics() {
		return AppContext.getInstance().getResources().getDisplayMetrics();
	}

	public static boolean hasInternet() {
		ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as available.
		return info != null && info.isConnectedOrConnecting();
	}

	public static int getPageSize() {
		return PAGE_SIZE;
	}

	/**
	 * The device id sent as udid with every request.
	 */
	public static String getIMEI() {
		String id = Settings.Secure.getString(AppContext.getInstance().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// The value is the ANDROID_ID secure setting, and an empty string is returned when it is
		// missing.
		return id == null ? "" : id;
	}

	public static float getScreenWidth() {
		return metrics().widthPixels;
	}

	public static float dpToPixel(float dp) {
		// No rounding is done: 10 dp at density 1.5 gives 15.0.
		return dp * metrics().density;
	}

	public static boolean isTablet() {
		int size = AppContext.getInstance().getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		// Both large and xlarge screen layouts count as tablets.
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static String getVersionName() {
		try {
			AppContext app = AppContext.getInstance();
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string stands for an unknown version, for example in update checks.
			return "";
		}
	}
}
