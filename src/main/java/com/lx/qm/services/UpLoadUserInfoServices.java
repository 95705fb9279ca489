/*
 * Sends the user's profile, read from shared preferences, to the server as a register request and
 * then stops itself. onCreate builds the request and sends it at once as multipart data, adding
 * the local head picture as a file part when a path is stored. The handler records the outcome in
 * the "updateUserInfo" preference, false after success and true after failure, and stops the
 * service in both cases.
 */
package com.lx.qm.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.frame.utils.yLog;
import com.frame.utils.yShareFileUtils;
import com.lx.qm.R;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.utils.RequestForFile;

public class UpLoadUserInfoServices extends Service {
	private final String TAG = "UpLoadUserInfoServices";
	private yShareFileUtils mShareFileUtils;
	private RequestForFile mRequestForFile;

	@Override
	public void onCreate() {
		super.onCreate();
		yLog.i(TAG, "上传用户资料服务开始了....");
		mShareFileUtils = new yShareFileUtils();
		mShareFileUtils.initSharePre(this, "qm3.0", MODE_PRIVATE);
		updateUserInfo();
	}

	private void updateUserInfo() {
		// The stored gender int is turned into a string, e.g. 0 becomes "0"; the empty strings
		// fill request fields that this profile does not supply.
		RequestBeanForQm mget = QmNetUtils.getRequestBean(this, mShareFileUtils,
				mShareFileUtils.getString("u_user_name", ""),
				mShareFileUtils.getString("u_user_code", ""), "",
				mShareFileUtils.getString("u_user_id_3", "")
						, ""
						+ mShareFileUtils.getInt("u_user_gender", 0), "",
				mShareFileUtils.getString("u_user_depart", ""), mShareFileUtils
						.getString("", ""), mShareFileUtils.getString(
						"u_user_time", ""), "", "", "", "", "", "",
				"", "", "", R.string.method_register);
		mget.mHandler = handler;
		String headPicPath = mShareFileUtils.getString("u_user_local_pic", "");
		yLog.i("sendMsg", "headPicPath:" + headPicPath);
		// With a stored "u_user_local_pic" path, the picture goes under the "user_pic" part;
		// otherwise only the text fields are sent.
		if (headPicPath != null && headPicPath.length() > 0) {
			mRequestForFile = new RequestForFile(mget, R.string.method_register, UpLoadUserInfoServices.this);
			mRequestForFile.setMultipartEntiryFile("user_pic", headPicPath);
			mRequestForFile.setMultipartEntity(mget.mRequestDataMap);
			mRequestForFile.execute();
		} else {
			mRequestForFile = new RequestForFile(mget, R.string.method_register, UpLoadUserInfoServices.this);
			mRequestForFile.setMultipartEntity(mget.mRequestDataMap);
			mRequestForFile.execute();
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		yLog.i(TAG, "上传用户资料服务结束了....");
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 8000:// 请求成功时
				yLog.i(TAG, "资料上传成功....");
				mShareFileUtils.setBoolean("updateUserInfo", false);
				UpLoadUserInfoServices.this.stopSelf();
				break;
			case 8001:// 请求失败
			case 8002:
			case 8003:
			case 8004:
			// A failure is not retried here; only the preference flag is set to true before the
			// service stops.
			case 8005:
				yLog.i(TAG, "资料上传失败....");
				mShareFileUtils.setBoolean("updateUserInfo", true);
				UpLoadUserInfoServices.this.stopSelf();
				break;

			default:
				break;
			}
		};
	};
}
