package com.lx.qm.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.frame.utils.yLog;
import com.lx.qm.activity.UpdateVerActivity;
import com.lx.qm.bean.PublishMsgBean;

/**
 * 
 * <p>
 * Title: QM360_Android_IntellPhone
 * </p>
 * <p>
 * Description: 服务管理类
 * </p>
 * 
 */
public class ServicesManager {

	/**
	 * 
	 * @Title : openUpdateVerService
	 * @Description: 打开版本更新服务
	 * @param context
	 * @param apkUrl
	 * @return : void
	 * @throws
	 */
	public static void openUpdateVerService(Activity context, String apkUrl) {
		Intent intent = new Intent(context, UpdateVerActivity.class);
		intent.putExtra("verUrl", apkUrl);
		context.startActivity(intent);
	}

	/**
	 * 
	 * @Title : closeUpdateVerService
	 * @Description: 关闭版本更新服务
	 * @param context
	 * @return : void
	 * @throws
	 */
	public static void closeUpdateVerService(Activity context) {
		Intent intent = new Intent("com.lx.qm.services.original.UpdateVerServices");
		context.stopService(intent);
	}

	/**
	 * 
	 * @Title : openUpdateUserInfoService
	 * @Description: 打开修改用户信息服务
	 * @param context
	 * @return : void
	 * @throws
	 */
	public static void openUpdateUserInfoService(Context context) {
		Intent intent = new Intent("com.lx.qm.services.original.UpLoadUserInfoServices");
		context.startService(intent);
	}

	/**
	 * 
	 * @Title : openExceptionLogUpLoadService
	 * @Description: 启动异常日志上传服务
	 * @param context
	 * @return : void
	 * @throws
	 */
	public static void openExceptionLogUpLoadService(Context context) {
		Intent intent = new Intent("com.lx.qm.services.original.UpLoadExceptionServices");
		context.startService(intent);
	}

	/**
	 * 
	 * @Title : closeUpdateUserInfoService
	 * @Description: 关闭修改用户信息服务
	 * @param context
	 * @return : void
	 * @throws
	 */
	public static void closeUpdateUserInfoService(Context context) {
		Intent intent = new Intent("com.lx.qm.services.original.UpLoadUserInfoServices");
		context.stopService(intent);
	}

	/**
	 * 
	 * @Title : startNowService
	 * @Description: 启动拉去服务
	 * @param context
	 * @param intent
	 * @return : void
	 * @throws
	 */
	public static void startNowService(Context context, Intent intent) {
		// This overwrites any action already set on the caller's intent. Its extras are kept.
		intent.setAction("com.lx.qm.push.original.PushServices");
		context.startService(intent);
	}

	/**
	 * 
	 * @Title : openUpLoadFindService
	 * @Description: 打开上传发现服务
	 * @param context
	 * @param publishFindBean
	 * @return : void
	 * @throws
	 */
	public static void openUpLoadFindService(Activity context,
			PublishMsgBean publishFindBean) {
		Intent intent = new Intent("com.lx.qm.services.original.UpLoadFindServices");
		Bundle bundle = new Bundle();
		// publishFindBean travels as a Serializable extra under "pushlistBean", and the service
		// must read that same key.
		bundle.putSerializable("pushlistBean", publishFindBean);
		intent.putExtras(bundle);
		context.startService(intent);
	}

	/**
	 * 
	 * @Title : closeUpLoadFindService
	 * @Description: 关闭发现上传服务
	 * @param context
	 * @return : void
	 * @throws
	 */
	public static void closeUpLoadFindService(Activity context) {
		Intent intent = new Intent("com.lx.qm.services.original.UpLoadFindServices");
		context.stopService(intent);
	}

	/**
	 * 
	 * @Title : openMsgService
	 * @Description: 启动消息盒子轮询服务
	 * @param context
	 * @param tips_type
	 * @param max_reprot_id
	 * @param lable
	 * @return : void
	 * @throws
	 */
	public static void openMsgService(Activity context, int tips_type,
			String max_reprot_id, String lable) {
		// The extra keys must match the ones MsgServices.onStartCommand reads: tips_type,
		// max_reprot_id and lable, spelled as they stand.
		Intent intent = new Intent("com.lx.qm.services.original.MsgServices");
		yLog.d("MsgServices", "max_reprot_id:" + max_reprot_id + "\ntips_type:"
				+ tips_type + "\nlable:" + lable);
		intent.putExtra("tips_type", tips_type);
		intent.putExtra("max_reprot_id", max_reprot_id);
		intent.putExtra("lable", lable);
		context.startService(intent);
	}

	/**
	 * 
	 * @Title : closeMsgService
	 * @Description: 关闭消息盒子轮询服务
	 * @param context
	 * @return : void
	 * @throws
	 */
	public static void closeMsgService(Activity context) {
		// Stopping ends the service, and its onDestroy then stops the polling.
		Intent intent = new Intent("com.lx.qm.services.original.MsgServices");
		context.stopService(intent);
	}
}
