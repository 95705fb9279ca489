/*
 * Hosts the message-box polling. It keeps the tips type, max report id and label from each start
 * intent and exposes them through getters that MsgManager reads on every poll. Each start command
 * restarts polling through startPollNow, and onDestroy ends it.
 */
package com.lx.qm.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.frame.utils.yShareFileUtils;
import com.lx.qm.exception.UEHandler;

/**
 * 
 * <p>
 * Title: QM360_Android_IntellPhone
 * </p>
 * <p>
 * Description: 消息盒子轮询
 * </p>
 * 
 */
@SuppressLint("NewApi")
public class MsgServices extends Service {

	/**
	 * The same MsgManager instance is shared with any other caller of getInstance.
	 */
	private MsgManager msgManager = MsgManager.getInstance();
	private yShareFileUtils mShareFileUtils;
	private final String TAG = "MsgServices";

	private String max_reprot_id = "";// 最大的 report_id
	private int tips_type = 0;// 消息类型
	private String lable = "";// 标签名

	@Override
	public void onCreate() {
		// 设置全局未捕获异常处理器
		Thread.setDefaultUncaughtExceptionHandler(new UEHandler());
		mShareFileUtils = new yShareFileUtils();
		mShareFileUtils.initSharePre(this, "qm3.0",
				Context.MODE_PRIVATE);
		yLog.i(TAG, "开始轮询了消息盒子-------------");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With a null intent the previous values are kept, and polling still restarts below.
		if (intent != null) {
			max_reprot_id = yIOUitls.getEmptyString(intent
					.getStringExtra("max_reprot_id"));
			// Defaults to 0 when the extra is missing. MsgManager broadcasts nothing for type 0.
			tips_type = intent.getIntExtra("tips_type", 0);
			lable = yIOUitls
					.getEmptyString(intent.getStringExtra("lable"));
			yLog.d(TAG, "max_reprot_id:" + max_reprot_id + "\ntips_type:"
					+ tips_type + "\nlable:" + lable);
		}
		msgManager.startPollNow(this);
		// The superclass return value decides how the system restarts this service.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		yLog.i(TAG, "结束轮询消息盒子了-------------");
		msgManager.endPoll();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// No binding is offered; clients only start and stop the service.
		return null;
	}

	/**
	 * 
	 * @Title : getMax_reprot_id
	 * @Description: 获取最大的 report_id
	 * @return
	 * @return : String
	 * @throws
	 */
	public String getMax_reprot_id() {
		return max_reprot_id;
	}

	/**
	 * 
	 * @Title : getTips_type
	 * @Description: 获取消息类型
	 * @return
	 * @return : int
	 * @throws
	 */
	public int getTips_type() {
		return tips_type;
	}

	/**
	 * 
	 * @Title : getLable
	 * @Description: 获取标签名
	 * @return
	 * @return : String
	 * @throws
	 */
	public String getLable() {
		return lable;
	}
}
