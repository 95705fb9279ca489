/*
 * Static list shared by pages; yAppConfig.clearGlobalData finishes each listed Activity and
 * empties it.
 */
package com.frame.page;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 当前存活的页面
 */
public class yActivityStack {
	public static ArrayList<Activity> mContextList = new ArrayList<Activity>();
}
