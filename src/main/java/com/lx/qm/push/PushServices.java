/*
 * Hosts the push manager as a background service and triggers fetches from screen events. onCreate
 * installs a process-wide uncaught exception handler and registers the screen-on and screen-off
 * receivers. Each onStart passes the service to PushMsgManager.startPoll, and onDestroy ends
 * polling and unregisters both receivers. Screen-off only marks the manager's screen state, while
 * screen-on restarts a fetch at most once an hour.
 */
package com.lx.qm.push;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.frame.utils.yLog;
import com.frame.utils.yShareFileUtils;
import com.lx.qm.exception.UEHandler;

public class PushServices extends Service {
	
	private yShareFileUtils mShareFileUtils;
	private final String TAG = "PushServices";
	/**
	 * The field initializer runs when the service is constructed, so the manager exists before
	 * onCreate.
	 */
	PushMsgManager pushMsgManager = PushMsgManager.getInstance();
	@Override
	public void onCreate() {
		// 在service上进行异常捕获.
		Thread.setDefaultUncaughtExceptionHandler(new UEHandler());
		mShareFileUtils = new yShareFileUtils();
		mShareFileUtils.initSharePre(this, "qm3.0", Context.MODE_PRIVATE);
		yLog.i(TAG, "开始轮询了-------------");
		registerScreenOnAction();
		registerScreenOffAction();
		
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		pushMsgManager.startPoll(this);
		
	}

	@Override
	public void onDestroy() {
		yLog.i(TAG, "结束轮询了-------------");
		pushMsgManager.endPoll();
		unRisterScreen();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	
	/**
	 * Starts at 0, so the first screen-on after creation always passes the hour check.
	 */
	private long lastPollTime = 0;
	private final BroadcastReceiver screenOn = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			long timeSpace = System.currentTimeMillis() - lastPollTime;
			yLog.i(TAG, "屏幕开启了 -------------" + timeSpace);
			// Example: a screen-on 30 minutes after the last fetch gives 1,800,000 ms, below
			// 3,600,000, so nothing happens and the time is not updated.
			if(timeSpace > 60*60*1000){
				// The time is recorded before the call, even if startPollNow finds a request in
				// flight and does nothing.
				lastPollTime = System.currentTimeMillis();
				// 获取当前时间，与上次进行比较，如果超过一小时的时间，则进行一次请求
				pushMsgManager.startPollNow(PushServices.this);
				pushMsgManager.mScreenState = 1;
			}
			
		}
	};
	
	private final BroadcastReceiver screenOff = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			yLog.i(TAG, "屏幕关闭了 -------------");
			pushMsgManager.mScreenState = 2;
		}
	};
	/**
	 * 注册解锁监听
	 */
	public void registerScreenOnAction() {
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("android.intent.action.SCREEN_ON");
		registerReceiver(screenOn, localIntentFilter);
	}
	/**
	 * 注册锁屏监听
	 */
	public void registerScreenOffAction() {
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("android.intent.action.SCREEN_OFF");
		registerReceiver(screenOff, localIntentFilter);
	}
	
	
	/**
	 * 注意及时反注册，防止广播的资耗
	 */
	public void unRisterScreen() {
		yLog.i(TAG, "取消监听屏幕状态");
		unregisterReceiver(screenOn);
		unregisterReceiver(screenOff);
	}

}
