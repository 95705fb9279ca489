/*
 * Static readers of device facts: external storage path and free bytes, screen metrics, model name
 * and the phone's device id.
 */
package com.frame.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 设备信息
 */
public class ySysInfoUtils {
	/**
	 * SD卡根目录，末尾没有"/"
	 */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * SD卡可用空间(字节)
	 */
	public static long getSDSize() {
		// StatFs.getAvailableBytes needs API level 18 or newer.
		StatFs statFs = new StatFs(getSDPath());
		return statFs.getAvailableBytes();
	}

	public static DisplayMetrics getDisplayMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Fills dm with the metrics of the default display of that activity's window manager.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * 手机串号(IMEI)，取不到时返回""
	 */
	public static String readTelephoneSerialNum(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId may return null, which becomes "" here; without the phone-state
			// permission it throws SecurityException, caught below.
			return yIOUitls.getEmptyString(tm.getDeviceId());
		} catch (SecurityException e) {
			// 没有读取手机状态的权限
			return "";
		}
	}
}
