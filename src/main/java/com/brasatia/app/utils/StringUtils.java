/*
 * Holds static string helpers that the other helpers rely on, mainly isEmpty. isEmpty also drives
 * nvl, toDate, toDate2 and friendly_time. The date readers try fixed patterns in the China locale
 * and return null rather than throwing. friendly_time builds on toDate and startOfDay to turn a
 * timestamp into a relative phrase.
 */
package com.brasatia.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * String helpers: emptiness, defaults, dates and URL query parameters.
 */
public class StringUtils {

	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isEmpty(String s) {
		// Null, whitespace-only text and the word "null" in any letter case all count as empty,
		// and so they fall back to the default in nvl.
		return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}

	/**
	 * Length with a Chinese character counted as two.
	 */
	public static int length(String s) {
		if (s == null) {
			return 0;
		}
		int len = 0;
		for (char c : s.toCharArray()) {
			// Every char above 0xff counts as two, not only Chinese ones. For example, "ab中" has
			// length 4.
			len += c > 0xff ? 2 : 1;
		}
		return len;
	}

	public static String nvl(String s) {
		return nvl(s, "");
	}

	public static String nvl(String s, String def) {
		return isEmpty(s) ? def : s;
	}

	public static String formatDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	public static String formatTime(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
	}

	/**
	 * Reads "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; null when neither fits.
	 */
	public static Date toDate(String s) {
		if (isEmpty(s)) {
			return null;
		}
		// Patterns are tried from longest to shortest, and a minute-only form is accepted as well.
		// A bare "yyyy-MM-dd" fails the first two and matches the third.
		for (String f : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" }) {
			try {
				return new SimpleDateFormat(f, Locale.CHINA).parse(s);
			} catch (ParseException e) {
				// next pattern
			}
		}
		return null;
	}

	/**
	 * Reads "yyyyMMdd" or "yyyy-MM-dd"; null when neither fits.
	 */
	public static Date toDate2(String s) {
		if (isEmpty(s)) {
			return null;
		}
		try {
			// A '-' anywhere selects the dashed pattern, so "20240105" is read as yyyyMMdd.
			return new SimpleDateFormat(s.contains("-") ? "yyyy-MM-dd" : "yyyyMMdd", Locale.CHINA).parse(s);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * How long ago a time was: "刚刚", "n分钟前", "n小时前", "昨天", "n天前", or the date itself.
	 */
	public static String friendly_time(String time) {
		Date date = toDate(time);
		if (date == null) {
			return nvl(time);
		}
		long diff = System.currentTimeMillis() - date.getTime();
		long minutes = diff / 60000;
		// A time in the future gives negative minutes and so also shows "刚刚".
		if (minutes < 1) {
			return "刚刚";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		Calendar today = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		// Days are counted between midnights, not in 24-hour blocks. A time of 22:00 yesterday
		// seen at 08:00 today is 600 minutes old, gives days 1 and shows "昨天".
		int days = (int) ((startOfDay(today) - startOfDay(then)) / (24 * 3600 * 1000L));
		if (days == 0) {
			return Math.max(1, minutes / 60) + "小时前";
		}
		if (days == 1) {
			return "昨天";
		}
		if (days > 1 && days <= 10) {
			return days + "天前";
		}
		// Anything more than ten days back shows as its date.
		return formatDate(date);
	}

	private static long startOfDay(Calendar c) {
		// The clone keeps the caller's Calendar unchanged.
		Calendar d = (Calendar) c.clone();
		d.set(Calendar.HOUR_OF_DAY, 0);
		d.set(Calendar.MINUTE, 0);
		d.set(Calendar.SECOND, 0);
		d.set(Calendar.MILLISECOND, 0);
		return d.getTimeInMillis();
	}

	/**
	 * Splits a query string "a=1&b=2&a=3" into each name's values.
	 */
	public static Map<String, String[]> getParamsMap(String query) {
		Map<String, List<String>> lists = new HashMap<String, List<String>>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				// Pairs without '=' or with an empty name are skipped. Values are kept raw, not
				// URL-decoded, and "a=1&b=2&a=3" gives a→[1,3].
				if (eq <= 0) {
					continue;
				}
				String name = pair.substring(0, eq);
				if (!lists.containsKey(name)) {
					lists.put(name, new ArrayList<String>());
				}
				lists.get(name).add(pair.substring(eq + 1));
			}
		}
		Map<String, String[]> map = new HashMap<String, String[]>();
		for (Map.Entry<String, List<String>> e : lists.entrySet()) {
			// Each name's values stay in the order they appeared in the query.
			map.put(e.getKey(), e.getValue().toArray(new String[0]));
		}
		return map;
	}
}
