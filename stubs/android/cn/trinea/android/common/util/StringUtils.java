package cn.trinea.android.common.util;

/**
 * Small replacement for the trinea Android common library (not served by a registry), written from its callers: string helpers.
 */
public class StringUtils {

	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}
}
