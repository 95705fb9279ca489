// Stands in for Umeng's analytics agent: records nothing and sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

	/**
	 * Downloads nothing, whereas Umeng's agent fetches online parameters.
	 */
	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onKillProcess(Context context) {
	}

	public static void onEvent(Context context, String id) {
	}

	public static void onEvent(Context context, String id, String label) {
	}

	public static void onEvent(Context context, String id, Map<String, String> map) {
	}
}
