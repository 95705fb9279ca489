/*
 * Finishes every page recorded in yActivityStack and then empties that list.
 */
package com.frame.info;

import android.app.Activity;

import com.frame.page.yActivityStack;

import java.util.ArrayList;

/**
 * 应用全局数据
 */
public class yAppConfig {
	/**
	 * 清空全局数据：关闭页面栈中所有页面并清空页面栈
	 */
	public static void clearGlobalData() {
		// Iterates over a copy, so changes to mContextList during the loop cannot throw
		// ConcurrentModificationException.
		ArrayList<Activity> list = new ArrayList<Activity>(yActivityStack.mContextList);
		for (Activity activity : list) {
			activity.finish();
		}
		yActivityStack.mContextList.clear();
	}
}
