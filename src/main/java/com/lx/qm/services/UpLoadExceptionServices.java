/*
 * Uploads every exception log stored in the database to the server one at a time, and deletes each
 * row once the server has answered. onCreate loads the whole list and sends its first entry. The
 * handler takes the reply, drops that entry from the list and the database, and then sends the new
 * head or stops the service once the list is empty. The list is shared by onCreate and the
 * handler, and its head is the entry in flight, so at most one request is outstanding.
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
import com.lx.qm.bean.ExceptionLogBean;
import com.lx.qm.db.ExceptionDbHelper;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataMoreFromQm;

import java.util.ArrayList;

public class UpLoadExceptionServices extends Service {
	private final String TAG="UpLoadExceptionServices";
	private yShareFileUtils mShareFileUtils;
	/**
	 * Pending logs in send order; the first element is the one whose request is currently
	 * outstanding.
	 */
	public ArrayList<ExceptionLogBean> exceptionList;

	@Override
	public void onCreate() {
		super.onCreate();
		mShareFileUtils=new yShareFileUtils();
		mShareFileUtils.initSharePre(this, "qm3.0", MODE_PRIVATE);
		exceptionList=ExceptionDbHelper.getAll();
		// A null or empty result stops the service at once, so no request is made.
		if(exceptionList!=null&&exceptionList.size()>0){			
			yLog.d(TAG,"正在上传异常日志.....");
			upLoadExceptionData(exceptionList.get(0));
		}else{
			yLog.d(TAG,"没有异常日志可以上传....");
			UpLoadExceptionServices.this.stopSelf();
		}
	}

	private void upLoadExceptionData(
			ExceptionLogBean exceptionLogBean) {
		RequestDataMoreFromQm mRequestDataMoreFromQm=RequestDataMoreFromQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm mget=QmNetUtils.getRequestBean(this,mShareFileUtils,
				exceptionLogBean.schoolId,exceptionLogBean.userId,
				exceptionLogBean.netType,exceptionLogBean.expContent,exceptionLogBean.interfaceName,
				exceptionLogBean.expType,exceptionLogBean.operaEnv, R.string.method_SysLog);
		// Replies go to the handler below, and the bean travels in objbak1 so the handler can tell
		// which log a reply belongs to.
		mget.mHandler=handler;
		mget.isProcessExceptionByFrame=false;
		mget.objbak1=exceptionLogBean;
		mRequestDataMoreFromQm.requestDataFromServer(mget);
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			RequestBeanForQm reqeustBean = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			case 8000:// 请求成功时
				yLog.d(TAG,"处理异常日志成功--------");
				ExceptionLogBean exceptionLog=(ExceptionLogBean) reqeustBean.objbak1;
				// The row is deleted only when the returned bean is still in the list; the lookup
				// relies on ExceptionLogBean equality through contains.
				if(exceptionList.contains(exceptionLog)){
					exceptionList.remove(exceptionLog);
					ExceptionDbHelper.delException(exceptionLog._id);
					yLog.d(TAG,"处理完一条异常日志.....");
				}
				if(exceptionList.size()>0){
					yLog.d(TAG,"继续上传下一条异常日志.....");
					upLoadExceptionData(exceptionList.get(0));
				}else{
					yLog.d(TAG,"没有异常日志可以上传....");
					UpLoadExceptionServices.this.stopSelf();
				}
				break;
			// Failure codes are handled the same way as success: the log is still removed and its
			// row deleted, so a failed upload is not retried.
			case 8001:// 请求失败
			case 8002:
			case 8003:
			case 8004:
			case 8005: {
				exceptionLog=(ExceptionLogBean) reqeustBean.objbak1;
				if(exceptionList.contains(exceptionLog)){
					exceptionList.remove(exceptionLog);
					ExceptionDbHelper.delException(exceptionLog._id);
					yLog.d(TAG,"处理完一条异常日志,但是失败了....."+msg.what );
				}
				if(exceptionList.size()>0){
					yLog.d(TAG,"继续上传下一条异常日志.....");
					upLoadExceptionData(exceptionList.get(0));
				}else{
					yLog.d(TAG,"没有异常日志可以上传....");
					UpLoadExceptionServices.this.stopSelf();
				}
				break;
			}

			default:
				break;
			}
		};
		};
	@Override
	public void onDestroy() {
		super.onDestroy();
		yLog.d(TAG,"异常日志处理完成....");
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
