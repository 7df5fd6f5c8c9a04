package com.brasatia.app.profile;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;

import com.brasatia.app.utils.PixelUtils;

/**
 * Pixel sizes for the profile screens.
 */
public class PixelUtil {

	public static float pxFromDp(Context context, float dp) {
		return PixelUtils.dp2px(dp);
	}

	/**
	 * Width and height of a text drawn at the given size in sp.
	 */
	public static float[] getTextBounds(String text, int sp) {
		Paint paint = new Paint();
		paint.setTextSize(PixelUtils.sp2px(sp));
		Rect r = new Rect();
		paint.getTextBounds(text, 0, text.length(), r);
		return new float[] { r.width(), r.height() };
	}
}
