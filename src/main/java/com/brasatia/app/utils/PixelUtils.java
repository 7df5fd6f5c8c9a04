package com.brasatia.app.utils;

import com.brasatia.app.AppContext;

/**
 * dp and sp to pixels on this screen.
 */
public class PixelUtils {

	public static int dp2px(float dp) {
		return (int) (dp * AppContext.getInstance().getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(float sp) {
		return (int) (sp * AppContext.getInstance().getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
