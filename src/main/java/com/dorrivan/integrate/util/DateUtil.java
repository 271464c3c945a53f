package com.dorrivan.integrate.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting helpers.
 */
public class DateUtil {

	/**
	 * The current time in the given pattern, e.g. "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getDefaultTimeStringFormat(String pattern) {
		return getTimeStringFormat(new Date(), pattern);
	}

	public static String getTimeStringFormat(Date date, String pattern) {
		// A new formatter on each call, since SimpleDateFormat is not thread-safe. Default locale
		// and time zone apply.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}
}
