/*
 * Turns the system's close-system-dialogs broadcast into Home-key callbacks. startWatch registers
 * one receiver on the given context. Each broadcast's "reason" extra then calls onHomePressed for
 * "homekey" or onHomeLongPressed for "recentapps"; any other reason, a missing reason or no
 * listener is ignored. The listener field is read on each broadcast, so it can be set before or
 * after starting, and stopWatch must follow a start on the same context.
 */
package com.lx.qm.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听Home键：短按与长按(最近任务)
 */
public class zHomeWatcher {

	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();
	}

	private Context mContext;
	private IntentFilter mFilter;
	private OnHomePressedListener mListener;
	private BroadcastReceiver mReceiver;

	public zHomeWatcher(Context context) {
		mContext = context;
		mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
	}

	/**
	 * 开始监听，注册广播
	 */
	public void startWatch() {
		if (mReceiver == null) {
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String reason = intent.getStringExtra("reason");
					if (reason == null || mListener == null) {
						return;
					}
					if ("homekey".equals(reason)) {
						mListener.onHomePressed();
					} else if ("recentapps".equals(reason)) {
						mListener.onHomeLongPressed();
					}
				}
			};
			mContext.registerReceiver(mReceiver, mFilter);
		}
	}

	/**
	 * 停止监听，注销广播
	 */
	public void stopWatch() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			// Clearing the field lets a later startWatch register again; its null check makes
			// repeated starts register only once.
			mReceiver = null;
		}
	}
}
