// Stands in for Getui's push manager: no push service is started, so no push ever arrives.
package com.igexin.slavesdk;

import android.content.Context;

import com.igexin.sdk.aidl.Tag;

public class MessageManager {
	private static final MessageManager instance = new MessageManager();

	public static MessageManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
	}

	public void stopService(Context context) {
	}

	/** Returns -1: there is no push service to take the tags. */
	public int setTag(Context context, Tag[] tags) {
		return -1;
	}
}
