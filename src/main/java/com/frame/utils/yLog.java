/*
 * Thin wrappers over android.util.Log that output nothing unless the static isDebug flag is set;
 * String.valueOf turns a null message into the text "null".
 */
package com.frame.utils;

import android.util.Log;

/**
 * 日志，isDebug 为 true 时才输出
 */
public class yLog {
	public static boolean isDebug = false;

	public static void i(String tag, String msg) {
		if (isDebug) Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (isDebug) Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (isDebug) Log.e(tag, String.valueOf(msg));
	}
}
