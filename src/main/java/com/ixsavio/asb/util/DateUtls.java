/*
 * Parses "yyyy-MM-dd HH:mm:ss" timestamps and formats the time left until them in Chinese day,
 * hour, minute and second units.
 */
package com.ixsavio.asb.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtls {

	/** "yyyy-MM-dd HH:mm:ss" to Date; null when it can't be parsed */
	public static Date toAllDate(String str) {
		if (str == null) {
			return null;
		}
		try {
			// A new formatter is built on each call, because SimpleDateFormat is not thread-safe.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/** Time left until the given date, e.g. "1天2小时3分4秒"; "" when past or unparseable. */
	public static String getAllLastTime(String str) {
		Date date = toAllDate(str);
		if (date == null) {
			return "";
		}
		return getLastTime(date.getTime() - System.currentTimeMillis());
	}

	/** ms as "1天2小时3分4秒" (days only when > 0); "" when ms <= 0 */
	public static String getLastTime(long ms) {
		if (ms <= 0) {
			return "";
		}
		// Example: ms 93784000 gives s 93784, day 1, 26 % 24 = 2 hours, 3 minutes and 4 seconds,
		// so "1天2小时3分4秒". Any ms under 1000 gives "0小时0分0秒".
		long s = ms / 1000;
		long day = s / 86400;
		String time = (s / 3600 % 24) + "小时" + (s / 60 % 60) + "分" + (s % 60) + "秒";
		return day > 0 ? day + "天" + time : time;
	}
}
