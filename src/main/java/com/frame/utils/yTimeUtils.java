/*
 * Formats dates and tests whether a time string lies in an inclusive range, parsing with one fixed
 * pattern.
 */
package com.frame.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具，时间文本格式为 yyyy-MM-dd HH:mm:ss
 */
public class yTimeUtils {
	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static String formatDateStr(Date date, String pattern) {
		// A new SimpleDateFormat per call, since instances are not thread-safe and cannot be
		// shared across threads.
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * nowTime 是否在 [startTime, endTime] 之内，时间无法解析时返回 false
	 */
	public static boolean isBetweenTime(String nowTime, String startTime, String endTime) {
		SimpleDateFormat format = new SimpleDateFormat(FORMAT);
		try {
			Date now = format.parse(nowTime);
			// Both bounds are inclusive: nowTime equal to startTime or endTime returns true, and a
			// start later than the end always returns false.
			return !now.before(format.parse(startTime)) && !now.after(format.parse(endTime));
		} catch (ParseException e) {
			yLog.e("yTimeUtils", "isBetweenTime: " + e);
			return false;
		}
	}
}
