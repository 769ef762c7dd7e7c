/*
 * Formats timestamps in seconds or milliseconds as text in fixed patterns, using the China locale
 * and the device's default time zone.
 */
package com.zennolio.tool.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/** 今天，如 20240131 */
	public static String getTodayString() {
		return formatDateString("yyyyMMdd", System.currentTimeMillis());
	}

	/** 秒数转成 月-日 时:分:秒 */
	public static String formateTimeMDS(String seconds) {
		// Long.parseLong throws NumberFormatException for null or non-numeric input.
		return formatDateString("MM-dd HH:mm:ss", Long.parseLong(seconds) * 1000);
	}

	/** 毫秒转成 yyyyMMddHHmmss（接口签名用的时间戳） */
	public static String formatTimeYMDHMS(long millis) {
		return formatDateString("yyyyMMddHHmmss", millis);
	}

	public static String formatDateString(String pattern, long millis) {
		// A new SimpleDateFormat per call avoids sharing one between threads, because the class is
		// not thread-safe.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}
}
