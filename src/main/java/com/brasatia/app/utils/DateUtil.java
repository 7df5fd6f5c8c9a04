package com.brasatia.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's date and time in the forms the server and the screens use.
 */
public class DateUtil {

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	/** Today as "yyyy-MM-dd". */
	public static String getStandardDateString() {
		return now("yyyy-MM-dd");
	}

	/** The time now as "HH:mm:ss". */
	public static String getStandardDateString1() {
		return now("HH:mm:ss");
	}

	/** Date and time now as "yyyy-MM-dd HH:mm:ss". */
	public static String getStandardDateString2() {
		return now("yyyy-MM-dd HH:mm:ss");
	}

	/** Reads "yyyy-MM-dd"; null when it does not fit. */
	public static Date parseNormal(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}
}
