/*
 * Queues publish requests (reports and feedback) received through startService and sends them to
 * the server one at a time, with an optional picture as a multipart file part. onStartCommand
 * appends each bean to publishFindList and calls publishFindMsg, which sends the head only while
 * isPublishing is false. The handler takes the reply, broadcasts a result action chosen by
 * report_type, removes the head, clears isPublishing, and then sends the next bean or stops the
 * service. On success, fields of the sent bean and the new id are written to shared preferences;
 * on most failures the bean is saved to an offline database.
 */
package com.lx.qm.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.frame.utils.yLog;
import com.frame.utils.yShareFileUtils;
import com.lx.qm.R;
import com.lx.qm.bean.ErrorBean;
import com.lx.qm.bean.PublishFindNewsOkBean;
import com.lx.qm.bean.PublishMsgBean;
import com.lx.qm.bean.PublishSuggestOkBean;
import com.lx.qm.db.ULPublishMsgDbHelper;
import com.lx.qm.info.Constant;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.utils.RequestForFile;

import java.io.Serializable;
import java.util.ArrayList;

public class UpLoadFindServices extends Service {
	private final String TAG = "UpLoadFindServices";
	private yShareFileUtils mShareFileUtils;
	private RequestForFile mRequestForFile;
	/**
	 * Publish queue; index 0 is the bean being sent, and it is removed only in the handler once
	 * its reply arrives.
	 */
	private ArrayList<PublishMsgBean> publishFindList = new ArrayList<PublishMsgBean>();
	/**
	 * Set when a request is sent and cleared in the handler, so a bean added while a request is
	 * outstanding waits in the queue until the current reply is handled.
	 */
	private boolean isPublishing = false;

	@Override
	public void onCreate() {
		super.onCreate();
		yLog.i(TAG, "用户开始发布消息了....");
		mShareFileUtils = new yShareFileUtils();
		mShareFileUtils.initSharePre(this, "qm3.0", MODE_PRIVATE);
	}

	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// The bean arrives in the "pushlistBean" extra; an intent without it is only logged
			// and nothing is queued.
			Serializable publishObj = intent.getSerializableExtra("pushlistBean");
			if (publishObj != null) {
				publishFindList.add((PublishMsgBean) publishObj);
				publishFindMsg();
			} else {
				yLog.i(TAG, "发布的消息不能为空哦～～");
			}
		} else {
			yLog.i(TAG, "发布消息出现异常了哦,intent能为空了～～");
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		yLog.i(TAG, "用户发布消息结束了....");
	}

	private void publishFindMsg() {
		if (!isPublishing) {
			yLog.i(TAG, "有消息正在发布，你发布的内容已经加入到发布队列");
			if (publishFindList.size() > 0) {
				PublishMsgBean publishFindBean = publishFindList.get(0);
				isPublishing = true;
				RequestBeanForQm mget;
				// Report type "5" is sent as feedback with the contact field; every other type
				// goes out as a report with content id, coordinates, position and label.
				if ("5".equals(publishFindBean.report_type)) {
					mget = QmNetUtils.getRequestBean(UpLoadFindServices.this,
							mShareFileUtils, publishFindBean.report_type,
							publishFindBean.content, "", publishFindBean.contact,
							R.string.method_feedback);
				} else {
					mget = QmNetUtils.getRequestBean(UpLoadFindServices.this,
							mShareFileUtils, publishFindBean.report_type,
							publishFindBean.content, "",
							publishFindBean.s_content_id,
							publishFindBean.coordinate_x,
							publishFindBean.coordinate_y,
							publishFindBean.report_position,
							publishFindBean.report_lable, R.string.method_report);
				}
				mget.mHandler = handler;
				yLog.i("sendMsg", "publishFindBean.pic:" + publishFindBean.pic);
				// A non-empty pic path adds the file under the "pic" part; otherwise the request
				// carries only the text fields from mRequestDataMap.
				if (publishFindBean.pic != null && publishFindBean.pic.length() > 0) {
					if ("5".equals(publishFindBean.report_type)) {
						mRequestForFile = new RequestForFile(mget,
								R.string.method_feedback, UpLoadFindServices.this);
					} else {
						mRequestForFile = new RequestForFile(mget,R.string.method_report,
								UpLoadFindServices.this);
					}
					// Read back in the handler to build "fId" and "fLocalPath". They are set on
					// both branches.
					mget.objbak1 = publishFindBean.report_type;
					mget.objbak2 = publishFindBean.pic;
					mRequestForFile.setMultipartEntiryFile("pic",
							publishFindBean.pic);
					mRequestForFile.setMultipartEntity(mget.mRequestDataMap);
					mRequestForFile.execute();
				} else {
					if ("5".equals(publishFindBean.report_type)) {
						mRequestForFile = new RequestForFile(mget,
								R.string.method_feedback, UpLoadFindServices.this);
					} else {
						mRequestForFile = new RequestForFile(mget,
								R.string.method_report, UpLoadFindServices.this);
					}
					mget.objbak1 = publishFindBean.report_type;
					mget.objbak2 = publishFindBean.pic;
					mRequestForFile.setMultipartEntity(mget.mRequestDataMap);
					mRequestForFile.execute();
				}
			}
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 8000:// 请求成功时
				yLog.i(TAG, "消息发布成功...");
				if (publishFindList.size() > 0) {
					PublishMsgBean publishFindBean = publishFindList.get(0);
					// The sent bean's content, pic and label are written to preferences before the
					// head is removed from the queue.
					mShareFileUtils.setString(Constant.FIND_CONTACT,
							publishFindBean.content);
					mShareFileUtils.setString(Constant.FIND_PIC,
							publishFindBean.pic);
					mShareFileUtils.setString(Constant.FIND_REPORT_LABLE,
							publishFindBean.report_lable);
					Intent intent = null;
					// Only report types "2" to "5" select a broadcast action here.
					if ("2".equals(publishFindBean.report_type)) {
						intent = new Intent(
								"publish_interact_ok");
					} else if ("3".equals(publishFindBean.report_type)) {
						intent = new Intent(
								"publish_find_ok");
					} else if ("4".equals(publishFindBean.report_type)) {
						intent = new Intent(
								"publish_lost_ok");
					} else if ("5".equals(publishFindBean.report_type)) {
						intent = new Intent(
								"publish_feedback_ok");
					}
					RequestBeanForQm reqeustBean = (RequestBeanForQm) msg.obj;
					// The new id comes from returnObj: report_id for a report reply, feedback_id
					// for a feedback reply, or empty otherwise; it is stored as id + "@" + the
					// report type from objbak1, e.g. "123@3" for id 123 on a type "3" report.
					String id = "";
					if (reqeustBean.returnObj instanceof PublishFindNewsOkBean) {
						PublishFindNewsOkBean mNewsOkBean = (PublishFindNewsOkBean) reqeustBean.returnObj;
						id = mNewsOkBean.report_id;
					} else if (reqeustBean.returnObj instanceof PublishSuggestOkBean) {
						PublishSuggestOkBean mSuggestOkBean = (PublishSuggestOkBean) reqeustBean.returnObj;
						id = mSuggestOkBean.feedback_id;
					}
					mShareFileUtils.setString("fId", id + "@"
							+ (String) reqeustBean.objbak1);
					mShareFileUtils.setString("fLocalPath",
							(String) reqeustBean.objbak2);// 保存图片地址

					sendBroadcast(intent);
					publishFindList.remove(0);
				}

				// Must be cleared before calling publishFindMsg, which sends nothing while the
				// flag is set.
				isPublishing = false;
				if (publishFindList.size() > 0) {
					yLog.i(TAG, "还有消息，继续发布消息...");
					publishFindMsg();
				} else {
					yLog.i(TAG, "消息发布成功，没有别的消息，退出发消息服务");
					UpLoadFindServices.this.stopSelf();
				}
				break;
			case 8001:// 请求失败
			case 8002:
			case 8003:
			case 8004:
			case 8005:
				// hasResult marks error code "30", which later turns the broadcast into
				// "publish_user_invalid"; headRemoved marks code "40", whose bean is dropped right
				// here without being saved offline.
				boolean hasResult = false;
				boolean headRemoved = false;
				if (msg.obj != null && msg.obj instanceof RequestBeanForQm) {
					RequestBeanForQm tempBean = (RequestBeanForQm) msg.obj;
					if (tempBean.returnObj != null
							&& tempBean.returnObj instanceof ErrorBean) {
						ErrorBean errorBean = (ErrorBean) tempBean.returnObj;
						if ("30".equals(errorBean.code)) {
							hasResult = true;
						} else if ("40".equals(errorBean.code)) {
							Intent intent = new Intent(
									"publish_find_error_code");
							sendBroadcast(intent);
							publishFindList.remove(0);
							headRemoved = true;
						}
					}
				}
				// Example: code "40" has already removed the head and skips this block; code "30"
				// saves the bean and broadcasts "publish_user_invalid"; any other code, or a reply
				// without an ErrorBean, saves it and sends the type's error action, such as
				// "publish_find_error" for type "3".
				if (!headRemoved && publishFindList.size() > 0) {
					PublishMsgBean publishFindBean = publishFindList.get(0);
					boolean i = ULPublishMsgDbHelper.insertULMsg(publishFindBean);
					yLog.i(TAG, "离线消息发布失败，保存离线数据库：" + i);
					Intent intent = null;
					if (!hasResult) {
						if ("2".equals(publishFindBean.report_type)) {
							intent = new Intent(
									"publish_interact_error");
						} else if ("3".equals(publishFindBean.report_type)) {
							intent = new Intent(
									"publish_find_error");
						} else if ("4".equals(publishFindBean.report_type)) {
							intent = new Intent(
									"publish_lost_error");
						} else if ("5".equals(publishFindBean.report_type)) {
							intent = new Intent(
									"publish_feedback_error");
						}
					} else {
						intent = new Intent("publish_user_invalid");
					}
					sendBroadcast(intent);
					publishFindList.remove(0);
				}

				// As on the success path, the flag is cleared first so the next queued bean can be
				// sent.
				isPublishing = false;
				if (publishFindList.size() > 0) {
					yLog.i(TAG, "消息没有发送成功,但是还有其它消息，可以继续发送");
					publishFindMsg();
				} else {
					yLog.i(TAG, "消息发送失败,没有别的消息，退出发消息服务");
					UpLoadFindServices.this.stopSelf();
				}
				break;

			default:
				break;
			}
		};
	};
}
