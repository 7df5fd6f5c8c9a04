package com.brasatia.app.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves what the screen shows as a picture, for sharing.
 */
public class ScreenShotUtils {

	/** The file of the last screenshot, in the app's cache. */
	public static String TEMP_SHARE_FILE_NAME = "";

	public static boolean shoot(Activity activity, String fileName) {
		View view = activity.getWindow().getDecorView();
		int w = Math.max(1, view.getWidth());
		int h = Math.max(1, view.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(bitmap));
		File f = new File(activity.getCacheDir(), "share_screenshot.png");
		try {
			FileOutputStream out = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			TEMP_SHARE_FILE_NAME = f.getAbsolutePath();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
