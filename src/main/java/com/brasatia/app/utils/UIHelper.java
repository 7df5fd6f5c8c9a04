/*
 * Static entry points that open screens and dialogs. Detail screens get their item as an Intent
 * extra, while the plain screens go through one helper that starts an Activity with no extras. The
 * share dialog is shown and then handed back to the caller. askGeolocation answers a web page's
 * location request through the callback it receives.
 */
package com.brasatia.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.webkit.GeolocationPermissions;

import com.brasatia.app.bean.News;
import com.brasatia.app.ui.AccountInfoActivity;
import com.brasatia.app.ui.AttendActivityActivity;
import com.brasatia.app.ui.CareActivityActivity;
import com.brasatia.app.ui.CareNewsActivity;
import com.brasatia.app.ui.CareQuestionActivity;
import com.brasatia.app.ui.ClubActivityDetailActivity;
import com.brasatia.app.ui.NewsDetailActivity;
import com.brasatia.app.ui.SettingActivity;
import com.brasatia.app.ui.dialog.ShareDialog;

/**
 * Opens the app's screens from wherever they are asked for.
 */
public class UIHelper {

	/** The light face of the garage cards. */
	public static Typeface getInfiTypeface(Context context) {
		// The context is not used: the face comes from the system's light sans-serif family, not
		// from a bundled font file.
		return Typeface.create("sans-serif-light", Typeface.NORMAL);
	}

	public static void showActivityDetail(Activity context, com.brasatia.app.bean.Activity info) {
		Intent intent = new Intent(context, ClubActivityDetailActivity.class);
		// The item travels under the extra key "info", which the detail screen must read under the
		// same key.
		intent.putExtra("info", info);
		context.startActivity(intent);
	}

	public static void showNewsDetail(Activity context, News info) {
		Intent intent = new Intent(context, NewsDetailActivity.class);
		intent.putExtra("info", info);
		context.startActivity(intent);
	}

	public static ShareDialog showShareDialog(Activity context, String infoType, String infoId, String day,
			boolean screenShot, String h5url) {
		// The shown dialog is returned so the caller can keep a handle on it.
		ShareDialog dialog = new ShareDialog(context, infoType, infoId, day, screenShot, h5url);
		dialog.show();
		return dialog;
	}

	/**
	 * Starts the screen with no extras; each show method below differs only in the class it
	 * passes.
	 */
	private static void show(Activity context, Class<?> screen) {
		context.startActivity(new Intent(context, screen));
	}

	public static void showAccountInfo(Activity context) {
		show(context, AccountInfoActivity.class);
	}

	public static void showAttendActivity(Activity context) {
		show(context, AttendActivityActivity.class);
	}

	public static void showCareActivity(Activity context) {
		show(context, CareActivityActivity.class);
	}

	public static void showCareNews(Activity context) {
		show(context, CareNewsActivity.class);
	}

	public static void showCareQuestion(Activity context) {
		show(context, CareQuestionActivity.class);
	}

	public static void showSetting(Activity context) {
		show(context, SettingActivity.class);
	}

	/** Asks the user whether a web page may have the location, and hands the answer to the page. */
	public static void askGeolocation(Context context, final String origin,
			final GeolocationPermissions.Callback callback) {
		AlertDialog.Builder geoBuilder = new AlertDialog.Builder(context).setTitle("提示")
				.setMessage(origin + " 请求获取您的位置信息")
				.setPositiveButton("允许", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The last argument, false, means the answer is not kept, so the page asks
						// again on its next request.
						callback.invoke(origin, true, false);
					}
				})
				.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, false, false);
					}
				});
		// With cancel turned off, the dialog closes only through its two buttons, so the callback
		// always receives an answer.
		geoBuilder.setCancelable(false);
		geoBuilder.create().show();
	}
}
