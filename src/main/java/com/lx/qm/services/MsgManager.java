/*
 * Polls a report-tips endpoint for a running MsgServices about once a minute and turns each
 * successful reply into a broadcast chosen by tips type. startPoll starts a HandlerThread whose
 * MainHandler calls loadDataFromServer. The reply reaches the handler field, which broadcasts the
 * counts, clears isLoading and schedules the next poll 60 seconds later. isLoading allows only one
 * request in flight, and endPoll quits the looper to stop the chain. The request parameters are
 * read again from the service's getters on every poll.
 */
package com.lx.qm.services;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.frame.utils.yLog;
import com.frame.utils.yShareFileUtils;
import com.lx.qm.R;
import com.lx.qm.bean.ReportTipsBean;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataMoreFromQm;
import com.lx.qm.utils.BussinessUtils;

public class MsgManager {
	/**
	 * Shared instance, created lazily by getInstance.
	 */
	public static MsgManager mMsgManager = null;
	private HandlerThread mMainThread;
	private Looper mMainLooper;
	private MainHandler mMainHandler;
	private final String TAG = "MsgManager";
	public MsgServices mServiceContext;
	/**
	 * Set by the poll and cleared in the reply handler; volatile makes each side see the other's
	 * write.
	 */
	private volatile boolean isLoading = false;
	private yShareFileUtils mShareFileUtils;
	public final static String NOTIFICATION_SERVICE = "notification";

	public static MsgManager getInstance() {
		if (mMsgManager == null) {
			mMsgManager = new MsgManager();
		}
		return mMsgManager;
	}

	private class MainHandler extends Handler {
		private MainHandler() {
		}

		public MainHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Every message triggers one poll; its what value is ignored.
			loadDataFromServer();
		}
	}

	private void loadDataFromServer() {
		// Skips the poll while an earlier request has not been answered.
		if (!isLoading) {
			isLoading = true;
			RequestDataMoreFromQm mRequestDataMoreFromQm = RequestDataMoreFromQm
					.getInstanceOfRequestDataSingle();
			RequestBeanForQm requestBean = QmNetUtils.getRequestBean(
					mServiceContext, mShareFileUtils,
					mServiceContext.getTips_type() + "",
					mServiceContext.getMax_reprot_id(),
					mServiceContext.getLable(), R.string.method_report_tips);
			requestBean.mHandler = handler;
			// 唯一标识
			requestBean.cacheName = "msg" + mServiceContext.getTips_type();
			// The tips type is carried as mUrlType so the reply handler can choose the broadcast
			// action.
			requestBean.mUrlType = mServiceContext.getTips_type();
			requestBean.mRequestDataMap.put("etag",
					BussinessUtils.getLocalEtagValue(requestBean.cacheName));
			mRequestDataMoreFromQm.requestDataFromServer(requestBean);
		}
	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mServiceContext != null) {
				RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
				switch (msg.what) {
				case 8000:// 成功
					Intent intent = null;
					// Type 1 broadcasts "request_home_msg" with count, report_ids and
					// new_report_count. Types 2 to 5 broadcast only count, and any other type
					// broadcasts nothing.
					if (requestBean.mUrlType == 1) {
						ReportTipsBean reportTipsBean = (ReportTipsBean) requestBean.returnObj;
						intent = new Intent("request_home_msg");
						intent.putExtra("count", reportTipsBean.count);
						intent.putExtra("report_ids", reportTipsBean.report_ids);
						intent.putExtra("new_report_count",
								reportTipsBean.new_report_count);
					} else if (requestBean.mUrlType == 2) {
						ReportTipsBean reportTipsBean = (ReportTipsBean) requestBean.returnObj;
						intent = new Intent("request_interaction_msg");
						intent.putExtra("count", reportTipsBean.count);
					} else if (requestBean.mUrlType == 3) {
						ReportTipsBean reportTipsBean = (ReportTipsBean) requestBean.returnObj;
						intent = new Intent("request_find_msg");
						intent.putExtra("count", reportTipsBean.count);
					} else if (requestBean.mUrlType == 4) {
						ReportTipsBean reportTipsBean = (ReportTipsBean) requestBean.returnObj;
						intent = new Intent("request_lost_msg");
						intent.putExtra("count", reportTipsBean.count);
					} else if (requestBean.mUrlType == 5) {
						ReportTipsBean reportTipsBean = (ReportTipsBean) requestBean.returnObj;
						intent = new Intent("request_feedback_msg");
						intent.putExtra("count", reportTipsBean.count);
					}
					if (intent != null) {
						mServiceContext.sendBroadcast(intent);
					}
					yLog.i(TAG, requestBean.mUrlType
							+ "\n拉去成功了内容是:" + requestBean.mReturnDataStr);
					break;
				// Codes 8001 to 8005 are only logged; they still fall through to the rescheduling
				// below.
				case 8001:
					yLog.i(TAG, "拉去失败了");
					break;
				case 8002:
					yLog.i(TAG, "拉去失败了");
					break;
				case 8003:
					yLog.i(TAG, "拉去失败了");
					break;
				case 8004:
					yLog.i(TAG, "拉去失败了");
					break;
				case 8005:
					yLog.i(TAG, "拉去失败了");
					break;
				default:
					break;
				}

				// After any reply, the flag is cleared and the next poll is posted, but only while
				// a service is attached.
				isLoading = false;
				// 一分钟后再次拉取
				mMainHandler.sendEmptyMessageDelayed(0, 60000);
			}
		}
	};

	public void startPoll(MsgServices context) {
		mServiceContext = context;
		mShareFileUtils = new yShareFileUtils();
		mShareFileUtils.initSharePre(context, "qm3.0",
				Context.MODE_PRIVATE);
		// Each start creates a new thread and looper, which endPoll quits.
		mMainThread = new HandlerThread("msg");
		mMainThread.start();
		mMainLooper = mMainThread.getLooper();
		mMainHandler = new MainHandler(mMainLooper);
		// The first poll runs at once, and later ones are posted by the reply handler.
		mMainHandler.sendEmptyMessage(0);
	}

	public void endPoll() {
		if (mMainLooper != null) {
			// Quitting the looper drops the pending delayed message, so polling stops.
			mMainLooper.quit();
		}
	}

	public void startPollNow(MsgServices context) {
		// Restarts only when idle. Otherwise the running chain continues and picks up the
		// service's new values on its next poll.
		if (!isLoading) {
			yLog.i(TAG, "-------------立马进行一次拉取");
			endPoll();
			startPoll(context);
		} else {
			yLog.i(TAG, "++++++++++++++有拉取任务正在执行");
		}
	}
}
