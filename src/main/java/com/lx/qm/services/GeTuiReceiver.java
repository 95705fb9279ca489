/*
 * Receives broadcasts from the GeTui push SDK and acts on the integer "action" extra. A payload
 * action is parsed by PushHandler into a PushBean. Target type "9" downloads a startup image on a
 * background thread and records its file name and time window in the "qm3.0" preferences. Every
 * other type posts a system notification whose tap intent depends on the type and on whether a
 * user id is stored. A client-id action sends a registration request when the id changed or
 * registration never succeeded, and the handler then marks success and sets one tag from the
 * stored school id.
 */
package com.lx.qm.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.frame.bean.yNetBean;
import com.frame.net.yNetDownLoad;
import com.frame.net.yNetManager;
import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.frame.utils.yShareFileUtils;
import com.frame.utils.ySysInfoUtils;
import com.igexin.sdk.aidl.Tag;
import com.igexin.slavesdk.MessageManager;
import com.lx.qm.R;
import com.lx.qm.activity.ActivityCalendarActivity;
import com.lx.qm.activity.IndexActivity;
import com.lx.qm.activity.RegisterActivity;
import com.lx.qm.activity.ServiceDetailsActivity;
import com.lx.qm.activity.WebViewDetailActivity;
import com.lx.qm.activity.Welcome;
import com.lx.qm.bean.PushBean;
import com.lx.qm.bean.PushItemBean;
import com.lx.qm.bean.ResultBean;
import com.lx.qm.bean.StartUpImageItemBean;
import com.lx.qm.handler.PushHandler;
import com.lx.qm.info.Constant;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.utils.UIConfig;

import java.io.File;

/**
 * 
 * <p>
 * Title: QM360_Android_IntellPhone
 * </p>
 * <p>
 * Description: 个推推送信息接收类
 * </p>
 * 
 */
public class GeTuiReceiver extends BroadcastReceiver {

	/**
	 * cuser_id, client_id and school_id are reloaded from the "qm3.0" preferences at the start of
	 * every onReceive and passed to the registration request.
	 */
	private String cuser_id;
	private ResultBean resultBean;
	private String client_id;
	/**
	 * Set by the client-id action, then written to preferences by requestPushUserReg before the
	 * request goes out.
	 */
	private String push_client_id;
	private yShareFileUtils mShareFileUtils;
	private String school_id;
	/**
	 * Kept from onReceive so the handler can pass a context to setTag when the registration reply
	 * arrives later.
	 */
	private Context context;
	private PushItemBean pushItemBean;
	private PushBean pushBean;
	private StartUpImageItemBean startUpImageItemBean;
	public final static String NOTIFICATION_SERVICE = "notification";
	/**
	 * Stamped on the registration request as mUrlType so the handler can tell its reply apart.
	 */
	private static int REQUEST_PUSH_USERREG = 100;
	public RequestDataSingleUitlsForQm mRequestDataSingleUitls;

	/**
	 * Receives finished requests as a RequestBeanForQm in msg.obj. Only a success message whose
	 * mUrlType is REQUEST_PUSH_USERREG is acted on; every other message is ignored.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			case 8000:// 成功
				if (requestBean.mUrlType == REQUEST_PUSH_USERREG) {
					resultBean = new ResultBean();
					resultBean = (ResultBean) requestBean.returnObj;
					// Only a "200" code counts as registered. PUSH_RESULT then lets later
					// client-id broadcasts with an unchanged id skip registration.
					if ("200".equals(resultBean.code)) {
						mShareFileUtils.setBoolean(Constant.PUSH_RESULT, true);
						Tag[] tag = new Tag[1];
						// (自定义组名)
						Tag tagItem = new Tag();
						// 可以直接传数组
						tagItem.setName(mShareFileUtils.getString(
								"school_id", ""));
						tag[0] = tagItem;
						// The tag name is read from preferences at reply time, not from the
						// school_id field. The int that setTag returns is only logged.
						int i = MessageManager.getInstance().setTag(context,
								tag);
						yLog.i("WebViewDetailActivity", i
								+ "个推");
					}
				}
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void onReceive(final Context context, Intent intent) {
		// All inputs for this broadcast come from the intent extras.
		Bundle bundle = intent.getExtras();
		mShareFileUtils = new yShareFileUtils();
		pushBean = new PushBean();
		this.context = context;
		// Opens the same "qm3.0" preference file that showNotification and MsgManager read.
		mShareFileUtils.initSharePre(context, "qm3.0",
				Context.MODE_PRIVATE);
		cuser_id = mShareFileUtils.getString("u_user_id_3", "");
		client_id = mShareFileUtils.getString("client_id", "");
		school_id = mShareFileUtils.getString("school_id", "");

		// Actions not listed here fall through to default and are ignored.
		switch (bundle.getInt("action")) {

		case 10001:
			// 获取透传(payload)数据
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				// Decodes the bytes with the platform default charset.
				String data = new String(payload);
				if (data != null) {
					PushHandler pHandler = new PushHandler();
					try {
						// If parsing throws, pushBean stays the fresh PushBean created at the top
						// of onReceive, and the item beans below are read from it.
						pushBean = (PushBean) pHandler.parseJSON(data);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				pushItemBean = pushBean.pushItemBean;
				startUpImageItemBean = pushBean.startUpImageItemBean;
				if (pushItemBean != null) {
					// push_target_type
					// 0=帖子ID,1=帖子,11=帖子活动,12=帖子调查,2=首页，3=新闻id，4=新闻，5=新闻活动，6=消息盒子，7=服务ID，8=服务日历ID，9=启动图
					// 根据 push_target_type 生成对应的不同的 notification
					if ("9".equals(pushItemBean.push_target_type)) {
						// Needs both an image bean and an SD card. Otherwise nothing is downloaded
						// and no notification is shown for this push.
						if (startUpImageItemBean != null
								&& yIOUitls.isExitSD()) {
							// Screen density picks the image path: above 1 appends hsrc to
							// picServer, otherwise vsrc.
							if (Constant.SYSTEM_DENSITY > 1) {

								loadByteFromUrl(
										startUpImageItemBean.picServer
												+ startUpImageItemBean.hsrc,
										startUpImageItemBean.starttime,
										startUpImageItemBean.endtime);
							} else {
								loadByteFromUrl(
										startUpImageItemBean.picServer
												+ startUpImageItemBean.vsrc,
										startUpImageItemBean.starttime,
										startUpImageItemBean.endtime);
							}
						}
					} else {
						// notifyId is a random non-negative int. A push that draws an id already
						// on screen replaces that notification.
						showNotification(context, pushItemBean,
								pushItemBean.push_target_type,
								(int) (Math.random() * Integer.MAX_VALUE));
					}
				}

				yLog.i("GeTuiReceiver", "Got Payload:" + data);
			}
			break;

		case 10002:
			// 获取ClientID(CID)
			push_client_id = bundle.getString("clientid");
			yLog.i("GeTuiReceiver", "push_client_id:" + push_client_id
					+ "cuser_id:" + cuser_id + "client_id:" + client_id
					+ "school_id:" + school_id);
			// Registers when the new id differs from the stored PUSH_CLIENT_ID, or when no
			// registration has returned "200". For example, the same id with PUSH_RESULT still
			// false registers again.
			if (!push_client_id.equals(mShareFileUtils.getString(
					Constant.PUSH_CLIENT_ID, ""))
					|| !mShareFileUtils.getBoolean(Constant.PUSH_RESULT, false)) {
				requestPushUserReg();
			}

			break;

		// Only logs the bound number.
		case 10004:// 绑定手机号码结果
			String cell = bundle.getString("cell");
			Log.d("GexinSdkDemo", "BIND_CELL_STATUS:" + cell);
			break;

		// Only logs the task fields from the bundle; nothing is stored or sent.
		case 10006:
			String appid = bundle.getString("appid");
			String taskid = bundle.getString("taskid");
			String actionid = bundle.getString("actionid");
			String result = bundle.getString("result");
			long timestamp = bundle.getLong("timestamp");

			Log.d("GexinSdkDemo", "appid:" + appid);
			Log.d("GexinSdkDemo", "taskid:" + taskid);
			Log.d("GexinSdkDemo", "actionid:" + actionid);
			Log.d("GexinSdkDemo", "result:" + result);
			Log.d("GexinSdkDemo", "timestamp:" + timestamp);
			break;

		default:
			break;
		}
	}

	/**
	 * 访问用户推送设备绑定接口
	 */
	private void requestPushUserReg() {
		yLog.i("GeTuiReceiver", "访问用户ush设备ID绑定接口");
		// The id is stored before the request is sent, so the stored id matches the new one even
		// if the reply never succeeds.
		mShareFileUtils.setString(Constant.PUSH_CLIENT_ID, push_client_id);
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();
		// Request parameters are the user id, the client id, the push client id and the school id,
		// for the method_PushUserReg endpoint.
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(context,
				mShareFileUtils, cuser_id, client_id, push_client_id,
				school_id, R.string.method_PushUserReg);
		// The reply is delivered to the handler above, which matches it through mUrlType.
		requestBean.mHandler = handler;
		requestBean.dialogType = 5;
		requestBean.mUrlType = REQUEST_PUSH_USERREG;
		requestBean.isProcessExceptionByFrame = false;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	/**
	 * 
	 * @Title : showNotification
	 * @Description: 通知栏显示通知内容
	 * @param context
	 * @param pushItemBean
	 * @param push_target_type
	 *            (0=帖子ID,1=帖子,11=帖子活动,12=帖子调查,2=首页，3=新闻id，4=新闻，5=新闻活动，6=消息盒子，7=服务ID，8=服务日历ID)
	 *            (对应的值)
	 * @param notifyId
	 * @return : void
	 * @throws
	 */
	@SuppressWarnings("deprecation")
	public void showNotification(Context context, PushItemBean pushItemBean,
			String push_target_type, int notifyId) {

		// Opens its own preference instance from the given context instead of using the field.
		yShareFileUtils mShareFileUtils = new yShareFileUtils();
		mShareFileUtils.initSharePre(context, "qm3.0",
				Context.MODE_PRIVATE);

		// 创建一个NotificationManager的引用
		final Notification notification = new Notification();
		final NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(NOTIFICATION_SERVICE);

		// 定义Notification的各种属性
		int icon = R.drawable.ic_launcher;
		notification.icon = icon;
		notification.tickerText = pushItemBean.push_content;
		// DEFAULT_ALL turns on the default sound, vibration and lights. FLAG_AUTO_CANCEL removes
		// the notification once it is tapped.
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;// 点击后自动清除通知
		// 这是一个intent

		Intent intent = new Intent();
		intent.putExtra("isFromPush", true);
		// With a stored user id, the target type chooses the activity and extras. With no user id,
		// every type opens RegisterActivity.
		if (mShareFileUtils.getString("u_user_id_3", "").length() > 0) {
			// push_target_type
			// （0=帖子ID,1=帖子,11=帖子活动,12=帖子调查,2=首页，3=新闻id，4=新闻，5=新闻活动，6=消息盒子，7=服务ID，8=服务日历ID）
			// 根据 push_target_type 生成对应的不同的 notification
			if ("2".equals(push_target_type)) {// 首页
				intent.setClass(context, Welcome.class);
			} else if ("3".equals(push_target_type)) {// 新闻id
				// Types "3", "4" and "5" all open WebViewDetailActivity and differ only in
				// content_type: "0", "1" and "2".
				intent.setClass(context, WebViewDetailActivity.class);
				intent.putExtra("s_content_id", pushItemBean.push_target_id);
				intent.putExtra("content_type", "0");
				intent.putExtra("isFromPush", true);
				intent.putExtra("service_id", "1");
			} else if ("4".equals(push_target_type)) {// 新闻
				intent.setClass(context, WebViewDetailActivity.class);
				intent.putExtra("s_content_id", pushItemBean.push_target_id);
				intent.putExtra("content_type", "1");
				intent.putExtra("isFromPush", true);
				intent.putExtra("service_id", "1");
			} else if ("5".equals(push_target_type)) {// 新闻活动
				intent.setClass(context, WebViewDetailActivity.class);
				intent.putExtra("s_content_id", pushItemBean.push_target_id);
				intent.putExtra("content_type", "2");
				intent.putExtra("isFromPush", true);
				intent.putExtra("service_id", "1");
			} else if ("6".equals(push_target_type)) {// 消息盒子
				// The message box resets the shared fragment index list to just 1 and asks
				// IndexActivity for page 1.
				UIConfig.FragmentIndexList.clear();
				UIConfig.FragmentIndexList.add(Integer.valueOf(1));
				intent.putExtra("targetPage", 1);
				intent.putExtra("isFirst", false);
				intent.setClass(context, IndexActivity.class);
			} else if ("7".equals(push_target_type)) {// 服务ID
				intent.setClass(context, ServiceDetailsActivity.class);
				// The service page reads the id under "service_id", while the calendar page below
				// reads it under "serviceId".
				intent.putExtra("service_id", pushItemBean.push_target_id);
			} else if ("8".equals(push_target_type)) {// 服务日历ID
				intent.setClass(context, ActivityCalendarActivity.class);
				intent.putExtra("serviceId", pushItemBean.push_target_id);
			}
		} else {
			intent.setClass(context, RegisterActivity.class);
		}

		// When IS_LOOK is set, it is cleared once and the two static cache paths are reset to
		// fixed values. loadByteFromUrl also reads C_FILE_CACHE_PATH.
		if (mShareFileUtils.getBoolean(Constant.IS_LOOK, false)) {
			mShareFileUtils.setBoolean(Constant.IS_LOOK, false);
			Constant.C_DATA_CACHE_PATH = "/qm3.0/file/data/qm360/";
			Constant.C_FILE_CACHE_PATH = "/qm3.0/filecache/";
		}

		// 关联PendingIntent
		PendingIntent pt = PendingIntent.getActivity(context, notifyId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// The title is "QM" and the body is the push content; tapping it fires pt.
		notification.setLatestEventInfo(context, "QM", pushItemBean.push_content,
				pt);
		notificationManager.notify(notifyId, notification);

	}

	/**
	 * 
	 * @Title : loadByteFromUrl
	 * @Description: 根据图片的URl下载图片
	 * @param imgUrl
	 * @param startTime
	 * @param endTime
	 * @return : void
	 * @throws
	 */
	private void loadByteFromUrl(String imgUrl, final String startTime,
			final String endTime) {
		// Downloads one startup image into the file cache and records its name and time window in
		// preferences.
		yLog.i("GeTuiReceiver", "imgUrl:" + imgUrl + "startTime:" + startTime
				+ "endTime:" + endTime);
		// A final copy lets the anonymous Runnable read the URL.
		final String imgUrl1 = imgUrl;
		// Network and file work runs on a new thread, so onReceive returns before the download
		// finishes.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Accepts the URL only if it contains "http" and either "jpg" or "png"
					// anywhere in the string. Other URLs do nothing.
					if (imgUrl1.contains("http")
							&& (imgUrl1.contains("jpg") || imgUrl1
									.contains("png"))) {
						// The name comes from the URL's hashCode, so a repeat push of the same URL
						// maps to the same cached file. A negative hash gives a name such as
						// "-42.welcome".
						String fileName = imgUrl1.hashCode() + ".welcome";
						String imageLocalUrl = ySysInfoUtils.getSDPath()
								+ Constant.C_FILE_CACHE_PATH + fileName;
						yLog.i("GeTuiReceiver", "fileName:" + fileName
								+ "imageLocalUrl:" + imageLocalUrl);
						File file = new File(imageLocalUrl);
						if (!file.exists()) {// 不存在
							yNetManager netManager = yNetManager
									.getInstanceOfNetManager();
							yNetDownLoad netImageLoad = yNetDownLoad
									.getInstanceOfNetDownLoad();
							yNetBean netBean = new yNetBean();
							netBean.mUrl = imgUrl1;
							byte[] bmpData = netImageLoad
									.loadDataByByte(netManager
											.loadByteByGet(netBean));

							// Only a non-empty result that is not exactly 1024 bytes is written
							// and recorded. Any other result leaves the preferences unchanged.
							if (bmpData != null && bmpData.length > 0
									&& bmpData.length != 1024) {
								// 网络获取成功，则写文件到本地
								yIOUitls.saveBytes(
										bmpData,
										ySysInfoUtils.getSDPath()
												+ Constant.C_FILE_CACHE_PATH,
										imageLocalUrl);
								yLog.i("GeTuiReceiver",
										ySysInfoUtils.getSDPath()
												+ Constant.C_FILE_CACHE_PATH);
								// Preferences are updated only after saveBytes returns, through
								// the instance opened in onReceive.
								mShareFileUtils.setString(
										"welcome_img_name", fileName);
								mShareFileUtils.setString(
										"welcome_img_name_start_time",
										startTime);
								mShareFileUtils.setString(
										"welcome_img_name_end_time",
										endTime);
							}
						} else {
							// The file is already cached, so only the name and the new start and
							// end times are recorded.
							mShareFileUtils.setString(
									"welcome_img_name", fileName);
							mShareFileUtils.setString(
									"welcome_img_name_start_time",
									startTime);
							mShareFileUtils.setString(
									"welcome_img_name_end_time",
									endTime);
						}
					}
				} catch (Exception e) {
					// Any failure is only printed, and the previously recorded welcome image is
					// kept.
					e.printStackTrace();
				}

			}
		});
		thread.start();
	}
}
