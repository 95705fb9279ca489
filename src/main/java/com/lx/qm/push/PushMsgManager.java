/*
 * Fetches push content from the server on a background looper thread and turns the reply into
 * status-bar notifications and a cached startup image. startPoll stores the service as the context
 * and builds a HandlerThread whose MainHandler issues one request; the reply comes back through
 * the handler field, which passes a success result to processPushMsg. Each new push item is
 * recorded in the database before its notification is shown, so an id already stored is skipped.
 * The isLoading flag is shared by these paths: it is set when a request starts, cleared on any
 * reply, and blocks restarts while a request is in flight. startPoll must run first, because the
 * notification and image paths read mServiceContext and mShareFileUtils.
 */
package com.lx.qm.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.frame.bean.yNetBean;
import com.frame.net.yNetDownLoad;
import com.frame.net.yNetManager;
import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.frame.utils.yShareFileUtils;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.R;
import com.lx.qm.activity.ActivityCalendarActivity;
import com.lx.qm.activity.ActivityDetailActivity;
import com.lx.qm.activity.IndexActivity;
import com.lx.qm.activity.InteractiveDetailActivity;
import com.lx.qm.activity.NewsDetailActivity;
import com.lx.qm.activity.RegisterActivity;
import com.lx.qm.activity.ServiceDetailsActivity;
import com.lx.qm.bean.PushBean;
import com.lx.qm.bean.PushItemBean;
import com.lx.qm.bean.StartUpImageItemBean;
import com.lx.qm.db.NewsDbHelper;
import com.lx.qm.info.Constant;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataMoreFromQm;
import com.lx.qm.utils.BussinessUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class PushMsgManager {
	public static final String NOTIFICATION_SERVICE = "notification";
	private final String TAG = "PushMsgManager";
	private HandlerThread mMainThread;
	private Looper mMainLooper;
	private MainHandler mMainHandler;
	private boolean isLoading = false;
	private yShareFileUtils mShareFileUtils;
	public PushServices mServiceContext;
	// 1：屏幕开启，2：屏幕关闭
	public int mScreenState = 1;

	public static PushMsgManager mPushMsgManager = null;
	/**
	 * Creates the shared instance on the first call; the service and its screen receivers all
	 * reach the same manager through it.
	 */
	public static PushMsgManager getInstance(){
		if(mPushMsgManager == null){
			mPushMsgManager = new PushMsgManager();
		}
		return mPushMsgManager;
	}
	
	/**
	 * This Handler has no explicit looper, so it runs on the looper of the thread that constructs
	 * the manager. Code 8000 carries a PushBean to process, and 8001 to 8005 are only logged.
	 * isLoading is cleared after any code, including one not listed, so the next load can start.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			case 8000:
				PushBean pushBean = (PushBean) requestBean.returnObj;
				processPushMsg(pushBean);
				yLog.i(TAG, "拉去成功了内容是:" + requestBean.mReturnDataStr);
				break;

			case 8001:
			case 8002:
			case 8003:
			case 8004:
			case 8005:

				yLog.i(TAG, "拉去失败了");
				break;
			}
			isLoading = false;
		}
	};

	/**
	 * 向服务器请求推送消息，结果交给 handler 处理
	 */
	private void loadDataFromServer() {
		// The flag keeps a second request from starting while one is pending; only the result
		// handler clears it.
		if (!isLoading) {
			isLoading = true;
			RequestDataMoreFromQm mRequestDataMoreFromQm = RequestDataMoreFromQm.getInstanceOfRequestDataSingle();
			RequestBeanForQm requestBean = QmNetUtils.getRequestBean(mServiceContext, mShareFileUtils,
					R.string.method_push);
			requestBean.mHandler = handler;
			requestBean.cacheName = "push";
			// Attaches the locally stored etag for the same cache name "push" that the request
			// uses.
			requestBean.mRequestDataMap.put("etag", BussinessUtils.getLocalEtagValue(requestBean.cacheName));
			mRequestDataMoreFromQm.requestDataFromServer(requestBean);
		}
	}

	/**
	 * Runs on the pushmsg thread's looper; each message starts one load, and startPoll sends
	 * exactly one message.
	 */
	private class MainHandler extends Handler {
		private MainHandler() {
		}

		public MainHandler(Looper mLooper) {
			super(mLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			loadDataFromServer();
		}
	}

	
	// 在 后台PushServices 服务的onStart方法中调用此方法开始轮训
	public void startPoll( PushServices context) {
		// The context and preferences are refreshed even when the method returns early below, so
		// later notifications use the newest service instance.
		this.mServiceContext = context;
		mShareFileUtils = new yShareFileUtils();
		mShareFileUtils.initSharePre(context, "qm3.0", Context.MODE_PRIVATE);
		// A request in flight replies through the current looper, so it is left to finish;
		// otherwise the previous looper is quit before a new thread and looper are built.
		if(isLoading) return;
		endPoll();
		// A fresh thread is built on each start because a looper that has been quit cannot run
		// again.
		mMainThread = new HandlerThread("pushmsg");
		mMainThread.start();
		mMainLooper = mMainThread.getLooper();
		mMainHandler = new MainHandler(mMainLooper);
		mMainHandler.sendEmptyMessage(0);
	}

	/*
	 * 在后台服务PushServices 的onDestroy方法中调用此方法，结束轮训
	 */
	public void endPoll() {
		// Does nothing before the first startPoll, while the looper is still null.
		if(mMainLooper != null) mMainLooper.quit();
	}

	public void startPollNow( PushServices context) {
		// Restarts only when idle; while a request is in flight the call is only logged and the
		// pending reply is kept.
		if(!isLoading){
			yLog.i(TAG, "-------------解锁了：立马进行一次拉取");
			// 结束当前轮训并重新开始
			endPoll();
			startPoll(context);
		}else{
			yLog.i(TAG, "++++++++++++++有拉取任务正在执行");
		}
	}
	
	/**
	 * 结合返回回来的pushbean对象，提示推送信息和启动页图片
	 * @param pushBean
	 */
	private void processPushMsg(PushBean pushBean){
		// Without a service context nothing is recorded, shown or downloaded.
		if(mServiceContext != null){
			NewsDbHelper.setmContext(mServiceContext.getApplicationContext());
			// 推送消息列表
			ArrayList<PushItemBean> pushList = pushBean.pushList;
			if (pushList != null && pushList.size() > 0) {
				for (int i = 0; i < pushList.size(); i++) {
					PushItemBean pushItemBean = pushList.get(i);
					// 从数据库查询是否有存储数据
					if (!NewsDbHelper.getPushMsgById(pushItemBean.push_id)) {
						// 显示信息通知
						NewsDbHelper.insertPushNews(pushItemBean.push_id);
						// The notification id is a random non-negative int, so a later batch does not
						// replace an earlier batch's notifications.
						showNotification(pushItemBean, (int) (Math.random() * Integer.MAX_VALUE));
					}
				}

			}
			
			// 设置启动页图片
			StartUpImageItemBean startUpImageBean = pushBean.startUpImageItemBean;
			if (startUpImageBean != null) {
				// The startup image is fetched only when external storage is present; screens with
				// density above 1 get the hsrc image and others vsrc, so density 1.5 downloads
				// picServer + hsrc.
				if (yIOUitls.isExitSD()) {
					// 启动页面图片缓存路径
					if (Constant.SYSTEM_DENSITY > 1) {
						// 调取大图
						loadByteFromUrl(startUpImageBean.picServer + startUpImageBean.hsrc,
										startUpImageBean.starttime, startUpImageBean.endtime);
						
					} else {
						// 调取小图
						loadByteFromUrl(startUpImageBean.picServer + startUpImageBean.vsrc,
										startUpImageBean.starttime, startUpImageBean.endtime);

					}
				}
			}
		}
	}

	/**
	 * 实现消息栏的提示信息
	 * @param pushItemBean 推送信息内容
	 * @param notifyId 通知id
	 */
	public void showNotification(PushItemBean pushItemBean, int notifyId) {
		if (mServiceContext != null) {
			Notification notification = new Notification();
			// 设置通知的图标
			int icon = R.drawable.ic_launcher;
			notification.icon = icon;
			// 状态栏滚动提示文字
			notification.tickerText = pushItemBean.push_title;
			//跟随系统默认配置元素
			notification.defaults = Notification.DEFAULT_ALL;
			//点击后自动清除
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			//设置跳转目标和参数
			Intent intent = new Intent();
			intent.putExtra("isFromPush", true);
			// The analytics event is sent when the notification is built, not when it is tapped.
			MobclickAgent.onEvent(mServiceContext, "PushToDetails");
			// A non-empty stored user id routes by push_target_type: 2 and 6 open IndexActivity (6
			// adds targetPage 6), 3 to 5 open detail screens with the target id as s_content_id,
			// and 7 and 8 pass it as a service id; with no stored id a tap opens RegisterActivity.
			if (mShareFileUtils.getString("u_user_id_3", "").length() > 0) {
				if("2".equals(pushItemBean.push_target_type)){
					intent.setClass(mServiceContext,IndexActivity.class);
				}else if("3".equals(pushItemBean.push_target_type)){
					intent.setClass(mServiceContext, NewsDetailActivity.class);
					intent.putExtra("s_content_id",pushItemBean.push_target_id);
					intent.putExtra("service_id", "1");
				}else if("4".equals(pushItemBean.push_target_type)){
					intent.setClass(mServiceContext, ActivityDetailActivity.class);
					intent.putExtra("s_content_id",pushItemBean.push_target_id);
					intent.putExtra("service_id", "1");
				}else if("5".equals(pushItemBean.push_target_type)){
					intent.setClass(mServiceContext, InteractiveDetailActivity.class);
					intent.putExtra("s_content_id",pushItemBean.push_target_id);
					intent.putExtra("service_id", "1");
				}else if("6".equals(pushItemBean.push_target_type)){
					intent.putExtra("targetPage", 6);
					intent.setClass(mServiceContext,IndexActivity.class);
				}else if("7".equals(pushItemBean.push_target_type)){
					intent.setClass(mServiceContext,ServiceDetailsActivity.class);
					intent.putExtra("service_id", pushItemBean.push_target_id);
				}else if("8".equals(pushItemBean.push_target_type)){
					intent.setClass(mServiceContext,ActivityCalendarActivity.class);
					intent.putExtra("serviceId", pushItemBean.push_target_id);
				}
			} else {
				intent.setClass(mServiceContext,RegisterActivity.class);
			}
			// notifyId doubles as the request code; with FLAG_UPDATE_CURRENT, equal codes would
			// share one PendingIntent and overwrite each other's extras, so each notification
			// keeps its own target.
			PendingIntent contentIntent = PendingIntent.getActivity(
					mServiceContext, notifyId, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			// 设置显示的信息
			notification.setLatestEventInfo(mServiceContext, "QM",
					pushItemBean.push_content, contentIntent);

			NotificationManager notificationManager = (NotificationManager) mServiceContext
					.getSystemService(NOTIFICATION_SERVICE);
			notificationManager.notify(notifyId, notification);
		}
	}
	

	/**
	 * 根据网络连接和路径获取对应的图片字节信息
	 * @param imgUrl 图片网络链接
	 * @param strTime 显示开始时间
	 * @param endTime	显示结束时间
	 */
	private void loadByteFromUrl(final String imgUrl,final String strTime,final String endTime) {
		// The download runs on its own thread so it does not hold the looper that delivered the
		// reply.
		Thread mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Only URLs containing "http" and either "jpg" or "png" are handled; others
					// are dropped without any record.
					if (imgUrl.contains("http")&& ((imgUrl.contains("jpg")|| imgUrl.contains("png")))) {
						/**
						 * 存入本地
						 */
						String imagePath = imgUrl.hashCode()+ ".welcome";
						String imagePathUrl = ySysInfoUtils.getSDPath()
								+ Constant.C_FILE_CACHE_PATH + imagePath;
						File f = new File(imagePathUrl);
						if (!f.exists()) {

							yNetManager mNetManager = yNetManager.getInstanceOfNetManager();
							yNetDownLoad mFileDownLoad = yNetDownLoad.getInstanceOfNetDownLoad();
							yNetBean bean = new yNetBean();
							bean.mUrl = imgUrl;
							byte[] bytes = mNetManager.loadByteByGet(bean);

							bytes = mFileDownLoad.loadDataByByte(bytes);
							// A null or empty result, or one of exactly 1024 bytes, is not saved
							// and leaves the stored image settings unchanged.
							if(bytes != null && bytes.length > 0 && bytes.length != 1024){
								yIOUitls.saveBytes(bytes,ySysInfoUtils.getSDPath()
												+ Constant.C_FILE_CACHE_PATH,imagePathUrl);
								mShareFileUtils.setString("welcome_img_name",imagePath);
								mShareFileUtils.setString("welcome_img_name_start_time", strTime);
								mShareFileUtils.setString("welcome_img_name_end_time", endTime);
							}
						} else {
							// An image already on disk is not downloaded again, but its name and
							// the new start and end times are still recorded.
							mShareFileUtils.setString("welcome_img_name",imagePath);
							mShareFileUtils.setString("welcome_img_name_start_time", strTime);
							mShareFileUtils.setString("welcome_img_name_end_time", endTime);
						}

					}
				} catch (Exception e) {
					// Any failure during the download or save is only printed, and the stored
					// settings keep their earlier values.
					e.printStackTrace();
				}
			}
		});
		mThread.start();
	}
}
