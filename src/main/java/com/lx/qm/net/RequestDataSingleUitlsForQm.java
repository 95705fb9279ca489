/*
 * A single shared network helper that sends a RequestBeanForQm through the inherited
 * requestDataSingle and turns the base class's result Message into page-level outcomes. On success
 * it compares the server's etag with one stored on the SD card, parses either the cached copy or
 * the fresh text with the bean's mBaseHandler, and posts what 8000 to the bean's own mHandler. On
 * failure it parses an ErrorBean, writes exception logs, and then either shows a dialog or
 * forwards the code to mHandler, depending on the bean's isPageProcess* flags. callBackProcess
 * runs this through mProceeBizHandler with dialogs; callBackForPage repeats the cache path but
 * forwards every failure to mHandler. A retry from a dialog resubmits the same bean object through
 * requestDataSingle.
 */
package com.lx.qm.net;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.net.yRequestDataSingleUtils;
import com.frame.page.yBaseActivity;
import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.R;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.ErrorBean;
import com.lx.qm.bean.ReturnBean;
import com.lx.qm.handler.ErrorHandler;
import com.lx.qm.handler.EtagHandler;
import com.lx.qm.info.Constant;
import com.lx.qm.utils.BussinessUtils;

/**
 * 网络请求封装公共工具
 * 
 */
public class RequestDataSingleUitlsForQm extends yRequestDataSingleUtils {
	/**
	 * Created lazily by getInstanceOfRequestDataSingle and then shared by every caller of that
	 * method.
	 */
	public static RequestDataSingleUitlsForQm mRequestDataSingleUitlsForQm = null;

	// 获取实例
	public static RequestDataSingleUitlsForQm getInstanceOfRequestDataSingle() {
		// Only the first call constructs the object, so mProceeBizHandler is bound to the looper
		// of the thread that makes that first call.
		if (mRequestDataSingleUitlsForQm == null) mRequestDataSingleUitlsForQm = new RequestDataSingleUitlsForQm();
		return mRequestDataSingleUitlsForQm;
	}

	/**
	 * 进入请求
	 * 
	 * @param nRequestBean
	 */
	public void requestDataFromServer(RequestBeanForQm nRequestBean) {
		// The result comes back later as a Message whose obj is this same bean, through
		// callBackProcess or callBackForPage.
		requestDataSingle(nRequestBean);
	}

	@Override
	public void callBackProcess(Message nMsg) {
		// Hands the message to mProceeBizHandler, so all parsing, file caching and dialog work
		// below runs on that handler's looper thread.
		mProceeBizHandler.sendMessage(nMsg);
	}

	// 业务处理的Handler
	protected final Handler mProceeBizHandler = new Handler() {
		// Dispatches on msg.what: 8000 covers both success and server-reported errors, while 8002
		// to 8005 either notify the page and show a dialog or pass the code to the bean's
		// mHandler.
		@Override
		public void handleMessage(Message msg) {
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			// 调试用
			yLog.i("netdata", requestBean.cacheName + " data= " + requestBean.mReturnDataStr);

			// A result whose context is gone is dropped without notifying mHandler.
			if (requestBean.mContext == null) {
				return;
			}

			// The context is cast to yBaseActivity here, so it must be one; a page state above 4
			// also drops the result silently.
			if (((yBaseActivity) requestBean.mContext).mPageState > 4) {
				return;
			}

			switch (msg.what) {
			// 返回成功
			case 8000:
				// A plain substring test on the raw reply picks the success branch; any reply
				// without "success" is parsed below as an ErrorBean.
				if (requestBean.mReturnDataStr.contains("success")) {
					try {
						// 判断etag是否匹配，如果相同的话则读取缓存文件
						ReturnBean returnBean = (ReturnBean) new EtagHandler().parseJSON(requestBean.mReturnDataStr);
						String localEtag = null;
						// The stored etag is looked up only when the bean names a cache; the files
						// are cacheName + ".etag" and cacheName + ".data" under the SD path plus
						// C_DATA_CACHE_PATH.
						if (null != requestBean.cacheName && requestBean.cacheName.length() > 0) localEtag = BussinessUtils.readFileByLines(ySysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH, requestBean.cacheName + ".etag");

						String localContent = null;
						// Example: the server sends etag "a1" and the .etag file also holds "a1",
						// so the .data file is read. An empty server etag never matches, so that
						// reply is always parsed fresh.
						if (returnBean.etag.length() > 0 && returnBean.etag.equals(localEtag)) {// 当服务器返回的etag不为空的情况下才去计较
							localContent =  BussinessUtils.readFileByLines(ySysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH, requestBean.cacheName + ".data");
						}
						
						// If the etags matched but the .data file came back null or empty, the
						// fresh reply is parsed instead, and the save below is skipped because the
						// etags are equal.
						if (localContent != null && localContent.length() > 0) {
							requestBean.returnObj = requestBean.mBaseHandler.parseJSON( localContent );
							// isFromCache is only ever set to true here; this method never sets it
							// back to false.
							requestBean.isFromCache = true;
							yLog.i("netdata", requestBean.cacheName +"数据来自缓存");
						} else {
							requestBean.returnObj = requestBean.mBaseHandler.parseJSON(requestBean.mReturnDataStr);
							//保存数据到SDcard
							if(returnBean.etag.length() > 0 && 
									!returnBean.etag.equals(localEtag) &&											//只有和本地etag不等的时候才存
									null != requestBean.cacheName && 
									requestBean.cacheName.length() > 0) {
								
								// The etag file is written before the data file, so the next
								// matching etag reads whatever text this reply stored.
								yIOUitls.saveStrToSD(ySysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH, requestBean.cacheName + ".etag", false, returnBean.etag);
								yIOUitls.saveStrToSD(ySysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH, requestBean.cacheName + ".data", false, requestBean.mReturnDataStr);
							}
						}

						Message nMsg = new Message();
						nMsg.obj = requestBean;
						nMsg.what = 8000;
						// Success reaches the page only through the bean's mHandler; the page
						// reads the parsed result from requestBean.returnObj.
						requestBean.mHandler.sendMessage(nMsg);
					} catch (Exception ex) {
						// Any exception from etag parsing, file reading or mBaseHandler lands
						// here. The log calls read the school and user ids from mShareFileUtils,
						// so the context must be a QmBaseActivity.
						ex.printStackTrace();
						String erroLog = BussinessUtils.getExceptionStr(ex);
						if (null != erroLog && erroLog.length() > 0) {
							BussinessUtils.saveLog(requestBean.mContext, requestBean.mUrl, "解析异常", erroLog);
							BussinessUtils.addExceptionLog(((QmBaseActivity) requestBean.mContext).mShareFileUtils.getString(Constant.SCHOOLID_VALUE_KEY, ""),
									((QmBaseActivity) requestBean.mContext).mShareFileUtils.getString("u_user_id_3", ""), BussinessUtils.getNetWorkName(requestBean.mContext), erroLog, requestBean.mUrl, "解析异常", "1");
						}

						Message nMsg = new Message();
						nMsg.obj = requestBean;
						nMsg.what = 8005;
						// Re-posted to this same handler rather than to mHandler, so the failure
						// goes through case 8005 below and its dialog or forwarding rules.
						mProceeBizHandler.sendMessage(nMsg);
					}
					// Keeps the success branch from falling into the error parsing that follows.
					return;
				}

				// 针对加载失败的情况进行解析，获取加载失败的原因
				try {
					// The ErrorBean is stored as returnObj, so page code that receives 8005 can
					// read the server's code and msg.
					ErrorBean errorBean = (ErrorBean) new ErrorHandler().parseJSON(requestBean.mReturnDataStr);
					requestBean.returnObj = errorBean;
					
					//30过期，需要重新登录
					if ("30".equals(errorBean.code)) {
						// Clears the stored token and user id and shows a one-button dialog.
						// mHandler gets no message, and the early return also skips the business
						// exception log.
						if (requestBean.mContext instanceof QmBaseActivity) {
							((QmBaseActivity) requestBean.mContext).mShareFileUtils.setString("usertoken_3", "");
							((QmBaseActivity) requestBean.mContext).mShareFileUtils.setString("u_user_id_3", "");
							
							showExitDialog((QmBaseActivity) requestBean.mContext, errorBean.msg, "退出");
						}
						return;
					}
					
					//告知外部类业务解析错误
					if (!requestBean.isPageProcessBuessizeExcp) {
						((QmBaseActivity) requestBean.mContext).informPageBuzExcp(requestBean);
						// The server's own msg becomes the dialog text; with an empty cancel name
						// the cancel button is hidden, and processType 8005 makes the sure button
						// only close the dialog.
						showExitDialogBy(requestBean.mContext, requestBean, ((ErrorBean) requestBean.returnObj).msg, requestBean.mContext.getString(R.string.btn_know), "", 8005,errorBean.code,R.drawable.img_tips_timeout);
					} else {
						// When the page handles business errors itself, it gets 8005 with the
						// ErrorBean already in returnObj and no dialog is shown.
						Message nMsg = new Message();
						nMsg.obj = requestBean;
						nMsg.what = 8005;
						requestBean.mHandler.sendMessage(nMsg);
					}
					// Written whether the dialog was shown or the code was forwarded, tagged with
					// type "2".
					BussinessUtils.addExceptionLog(((QmBaseActivity) requestBean.mContext).mShareFileUtils.getString(Constant.SCHOOLID_VALUE_KEY, ""),
							((QmBaseActivity) requestBean.mContext).mShareFileUtils.getString("u_user_id_3", ""), BussinessUtils.getNetWorkName(requestBean.mContext), errorBean.msg, requestBean.mUrl, "业务异常", "2");
				} catch (Exception ex) {
					ex.printStackTrace();

					// If the error text cannot be parsed either, the request is routed back
					// through case 8005.
					Message nMsg = new Message();
					nMsg.obj = requestBean;
					nMsg.what = 8005;
					mProceeBizHandler.sendMessage(nMsg);
				}
				break;
			// 请求超时
			case 8002:
				// With isPageProcessTimeOut set, the page only gets 8002 through mHandler;
				// otherwise informPageTimeOut runs first and a dialog may follow.
				if (!requestBean.isPageProcessTimeOut) {
					((QmBaseActivity) requestBean.mContext).informPageTimeOut(requestBean);
					
					if(requestBean.isShowExcepDialog) {
						//两种随机提示语言
						int witchOne = (int) (Math.random() * 2);
						if (witchOne == 1)
							showExitDialogBy(requestBean.mContext, requestBean, requestBean.mContext.getString(R.string.tip_time_out1), requestBean.mContext.getString(R.string.btn_retry), requestBean.mContext.getString(R.string.btn_cancel), 8002, "",R.drawable.img_tips_timeout);
						else
							showExitDialogBy(requestBean.mContext, requestBean, requestBean.mContext.getString(R.string.tip_time_out2), requestBean.mContext.getString(R.string.btn_retry), requestBean.mContext.getString(R.string.btn_cancel), 8002, "",R.drawable.img_tips_timeout);
					}
				} else {
					Message nMsg = new Message();
					nMsg.obj = requestBean;
					nMsg.what = 8002;
					requestBean.mHandler.sendMessage(nMsg);
				}
				break;
			// 其它错误
			case 8003:
				// Same pattern as the timeout case, and it also uses the timeout tip strings;
				// processType 8003 makes the retry button resubmit the request.
				if (!requestBean.isPageProcessOtherError) {
					((QmBaseActivity) requestBean.mContext).informPageOtherError(requestBean);
					
					if(requestBean.isShowExcepDialog) {
						//两种随机提示语言
						int witchOne = (int) (Math.random() * 2);
						if (witchOne == 1)
							showExitDialogBy(requestBean.mContext, requestBean, requestBean.mContext.getString(R.string.tip_time_out1), requestBean.mContext.getString(R.string.btn_retry), requestBean.mContext.getString(R.string.btn_cancel), 8003, "",R.drawable.img_tips_timeout);
						else
							showExitDialogBy(requestBean.mContext, requestBean, requestBean.mContext.getString(R.string.tip_time_out2), requestBean.mContext.getString(R.string.btn_retry), requestBean.mContext.getString(R.string.btn_cancel), 8003, "",R.drawable.img_tips_timeout);
					}
				} else {
					Message nMsg = new Message();
					nMsg.obj = requestBean;
					nMsg.what = 8003;
					requestBean.mHandler.sendMessage(nMsg);
				}
				break;
			// 无网络错误
			case 8004:
				// Uses the no-network tips with a settings button; processType 8004 makes that
				// button open the system wireless settings.
				if (!requestBean.isPageProcessNoNet) {
					((QmBaseActivity) requestBean.mContext).informPageNoNet(requestBean);
					
					if(requestBean.isShowExcepDialog) {
						//两种随机提示语言
						int witchOne = (int) (Math.random() * 2);
						if (witchOne == 1)
							showExitDialogBy(requestBean.mContext, requestBean, requestBean.mContext.getString(R.string.tip_no_net1), requestBean.mContext.getString(R.string.btn_setting), requestBean.mContext.getString(R.string.btn_cancel), 8004, "",R.drawable.img_tips_nonet);
						else
							showExitDialogBy(requestBean.mContext, requestBean, requestBean.mContext.getString(R.string.tip_no_net2), requestBean.mContext.getString(R.string.btn_setting), requestBean.mContext.getString(R.string.btn_cancel), 8004, "",R.drawable.img_tips_nonet);
					}
				} else {
					Message nMsg = new Message();
					nMsg.obj = requestBean;
					nMsg.what = 8004;
					requestBean.mHandler.sendMessage(nMsg);
				}
				break;
			// 业务解析异常
			case 8005:
				//告知外部类业务解析错误
				if (!requestBean.isPageProcessBuessizeExcp) {
					((QmBaseActivity) requestBean.mContext).informPageBuzExcp(requestBean);
					
					// The dialog has a single acknowledge button because the cancel name is empty,
					// and processType 8005 makes that button only close it.
					if(requestBean.isShowExcepDialog) {
						//两种随机提示语言
						int witchOne = (int) (Math.random() * 2);
						if (witchOne == 1)
							showExitDialogBy(requestBean.mContext, requestBean, requestBean.mContext.getString(R.string.tip_time_out1), requestBean.mContext.getString(R.string.btn_know), "", 8005, "",R.drawable.img_tips_timeout);
						else
							showExitDialogBy(requestBean.mContext, requestBean, requestBean.mContext.getString(R.string.tip_time_out2), requestBean.mContext.getString(R.string.btn_know), "", 8005, "",R.drawable.img_tips_timeout);
					}
				} else {
					// The page receives 8005 with whatever returnObj holds: an ErrorBean from a
					// failed reply, or an unchanged value after a parsing exception.
					Message nMsg = new Message();
					nMsg.obj = requestBean;
					nMsg.what = 8005;
					requestBean.mHandler.sendMessage(nMsg);
				}
				break;
			}
		}
	};

	/**
	 * Handles the same results as mProceeBizHandler but runs in the calling thread. It makes no
	 * context or page-state checks, shows no dialog, sets no isFromCache flag and has no special
	 * code-30 case. Any what value other than 8000 and 8002 to 8004 is not forwarded.
	 */
	@Override
	public void callBackForPage(Message msg) {
		final RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
		// 调试用
		yLog.i("netdata", "data= " + requestBean.mReturnDataStr);

		switch (msg.what) {
		// 返回成功
		case 8000:
			// Same etag and SD-card cache rules as in mProceeBizHandler's success branch.
			if (requestBean.mReturnDataStr.contains("success")) {
				try {
					// 判断etag是否匹配，如果相同的话则读取缓存文件
					ReturnBean returnBean = (ReturnBean) new EtagHandler().parseJSON(requestBean.mReturnDataStr);
					String localEtag = null;
					if (null != requestBean.cacheName && requestBean.cacheName.length() > 0) localEtag = BussinessUtils.readFileByLines(ySysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH, requestBean.cacheName + ".etag");

					String localContent = null;
					if (returnBean.etag.length() > 0 && returnBean.etag.equals(localEtag)) {// 当服务器返回的etag不为空的情况下才去计较
						localContent =  BussinessUtils.readFileByLines(ySysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH, requestBean.cacheName + ".data");
					}
					
					if (localContent != null && localContent.length() > 0) {
						requestBean.returnObj = requestBean.mBaseHandler.parseJSON( localContent );
					} else {
						requestBean.returnObj = requestBean.mBaseHandler.parseJSON(requestBean.mReturnDataStr);
						//保存数据到SDcard
						if(returnBean.etag.length() > 0 && 
								!returnBean.etag.equals(localEtag) &&											//只有和本地etag不等的时候才存
								null != requestBean.cacheName && 
								requestBean.cacheName.length() > 0) {
							
							yIOUitls.saveStrToSD(ySysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH, requestBean.cacheName + ".etag", false, returnBean.etag);
							yIOUitls.saveStrToSD(ySysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH, requestBean.cacheName + ".data", false, requestBean.mReturnDataStr);
						}
					}

					Message nMsg = new Message();
					nMsg.obj = requestBean;
					nMsg.what = 8000;
					requestBean.mHandler.sendMessage(nMsg);
				} catch (Exception ex) {
					// Unlike the handler path, a parsing failure goes straight to mHandler as
					// 8005, and the logs are written afterwards.
					ex.printStackTrace();

					Message nMsg = new Message();
					nMsg.obj = requestBean;
					nMsg.what = 8005;
					requestBean.mHandler.sendMessage(nMsg);

					String erroLog = BussinessUtils.getExceptionStr(ex);
					if (null != erroLog && erroLog.length() > 0) {
						BussinessUtils.saveLog(requestBean.mContext, requestBean.mUrl, "解析异常", erroLog);
						BussinessUtils.addExceptionLog(((QmBaseActivity) requestBean.mContext).mShareFileUtils.getString(Constant.SCHOOLID_VALUE_KEY, ""), ((QmBaseActivity) requestBean.mContext).mShareFileUtils.getString("u_user_id_3", ""), BussinessUtils.getNetWorkName(requestBean.mContext), erroLog, requestBean.mUrl, "解析异常",
								"1");
					}
				}
				return;
			}

			// 针对加载失败的情况进行解析，获取加载失败的原因
			try {
				// A server-reported error always reaches the page as 8005 with the ErrorBean in
				// returnObj, whatever isPageProcessBuessizeExcp holds.
				ErrorBean errorBean = (ErrorBean) new ErrorHandler().parseJSON(requestBean.mReturnDataStr);
				requestBean.returnObj = errorBean;

				// 告知外部类业务解析错误
				Message nMsg = new Message();
				nMsg.obj = requestBean;
				nMsg.what = 8005;
				requestBean.mHandler.sendMessage(nMsg);

				BussinessUtils.addExceptionLog(((QmBaseActivity) requestBean.mContext).mShareFileUtils.getString(Constant.SCHOOLID_VALUE_KEY, ""),
						((QmBaseActivity) requestBean.mContext).mShareFileUtils.getString("u_user_id_3", ""), BussinessUtils.getNetWorkName(requestBean.mContext), errorBean.msg, requestBean.mUrl, "业务异常", "2");
			} catch (Exception ex) {
				// Only the local log is written here; no exception log is added when the error
				// text cannot be parsed.
				ex.printStackTrace();
				String erroLog = BussinessUtils.getExceptionStr(ex);
				if (null != erroLog && erroLog.length() > 0) {
					BussinessUtils.saveLog(requestBean.mContext, requestBean.mUrl, "解析异常", erroLog);
				}

				Message nMsg = new Message();
				nMsg.obj = requestBean;
				nMsg.what = 8005;
				requestBean.mHandler.sendMessage(nMsg);
			}
			break;

		case 8002:
			// Timeout, other-error and no-network results pass to the page unchanged, as the same
			// Message object.
			requestBean.mHandler.sendMessage(msg);
			break;

		case 8003:
			requestBean.mHandler.sendMessage(msg);
			break;

		case 8004:
			requestBean.mHandler.sendMessage(msg);
			break;
		}
	}

	/**
	 * Shows a dialog whose only outcome is leaving the app: the sure button clears the stored
	 * token and user id before exitApp, and back, home, menu or search also exits. It does nothing
	 * unless the context is a QmBaseActivity.
	 */
	public void showExitDialog(final Context context, final String content, final String sureName) {
		if (context instanceof QmBaseActivity) {
			if (context == null) {
				return;
			}

			// A page state above 4 shows nothing; the meaning of that threshold lives in the
			// activity classes.
			if (((QmBaseActivity) context).mPageState > 4) {
				return;
			}

			((QmBaseActivity) context).hideLoading();
			final CustomDialog dialog = new CustomDialog(context, R.style.dialog);
			dialog.show();

			View view = LayoutInflater.from(context).inflate(R.layout.dialog, null);
			dialog.setContentView(view);

			ImageView imgIcon = ((ImageView) view.findViewById(R.id.imgIcon));
			imgIcon.setVisibility(View.GONE);
			imgIcon.setImageResource(R.drawable.img_tips_error);

			TextView txtMsg = (TextView) view.findViewById(R.id.txtMsg);
			View viewLine = view.findViewById(R.id.viewLine);
			Button btnSure = (Button) view.findViewById(R.id.btnSure);
			RelativeLayout layoutSure = (RelativeLayout) view.findViewById(R.id.sureLayout);
			RelativeLayout layoutCancel = (RelativeLayout) view.findViewById(R.id.cancelLayout);
			// Only the sure button can be shown, so the dialog offers no way to stay on the page.
			layoutCancel.setVisibility(View.GONE);

			txtMsg.setText(content);

			// An empty sureName hides the sure button together with the divider line.
			if (sureName.length() > 0)
				btnSure.setText(sureName);
			else {
				layoutSure.setVisibility(View.GONE);
				viewLine.setVisibility(View.GONE);
			}

			// 键盘监听事件
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				// Returns false after calling exitApp, so the key event is not reported as
				// consumed.
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH) {
						dialog.cancel();
						((QmBaseActivity) context).exitApp();
					}
					return false;
				}
			});

			// 键盘监听事件
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH) {
						dialog.cancel();
						((QmBaseActivity) context).exitApp();
					}
					return false;
				}
			});

			// The credentials are cleared on this path as well as by the caller in case 8000, so
			// the next launch starts without a token.
			btnSure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					((QmBaseActivity) context).mShareFileUtils.setString("usertoken_3", "");
					((QmBaseActivity) context).mShareFileUtils.setString("u_user_id_3", "");
					((QmBaseActivity) context).exitApp();
				}
			});
		}

	}

	/**
	 * exceptionType is a drawable resource id for the icon. processType decides what the sure
	 * button does: 8002 or 8003 resubmits the request, 8004 opens wireless settings with request
	 * code 0x78, and any other value only closes the dialog. An empty sureName or cancelName hides
	 * that button's layout together with the divider.
	 */
	public void showExitDialogBy(final Context context, final RequestBeanForQm nRequestBeanForQm, final String content, final String sureName, final String cancelName, final int processType, final String errorCode,int exceptionType) {
		if (context == null) {
			return;
		}

		// The context is cast to yBaseActivity and then to QmBaseActivity, so it must be a
		// QmBaseActivity.
		if (((yBaseActivity) context).mPageState > 4) {
			return;
		}

		((QmBaseActivity) context).hideLoading();

		final CustomDialog dialog = new CustomDialog(context, R.style.dialog);
		dialog.show();

		View view = LayoutInflater.from(context).inflate(R.layout.dialog, null);
		dialog.setContentView(view);

		ImageView imgIcon = ((ImageView) view.findViewById(R.id.imgIcon));
		imgIcon.setImageResource(exceptionType);

		TextView txtMsg = (TextView) view.findViewById(R.id.txtMsg);
		View viewLine = view.findViewById(R.id.viewLine);
		Button btnSure = (Button) view.findViewById(R.id.btnSure);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		RelativeLayout layoutSure = (RelativeLayout) view.findViewById(R.id.sureLayout);
		RelativeLayout layoutCancel = (RelativeLayout) view.findViewById(R.id.cancelLayout);

		txtMsg.setText(content);

		if (sureName.length() > 0)
			btnSure.setText(sureName);
		else {
			layoutSure.setVisibility(View.GONE);
			viewLine.setVisibility(View.GONE);
		}

		if (cancelName.length() > 0)
			btnCancel.setText(cancelName);
		else {
			layoutCancel.setVisibility(View.GONE);
			viewLine.setVisibility(View.GONE);
		}

		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();

				// dialogType picks the loading indicator before the same bean is resubmitted: 1
				// and 2 show random loading text (1 staying), 3 and 4 show dialogContent, 5 shows
				// a progress bar, and any other value retries with no indicator.
				if (processType == 8002 || processType == 8003) {
					// 按请求的对话框类型重新发起请求
					if (nRequestBeanForQm.dialogType == 1) {
						((QmBaseActivity) context).showLoadingAndStayByRandomContent("正在重新加载...");
						requestDataSingle(nRequestBeanForQm);
					} else if (nRequestBeanForQm.dialogType == 2) {
						((QmBaseActivity) context).showLoadingByRandomContent("正在重新加载...");
						requestDataSingle(nRequestBeanForQm);
					} else if (nRequestBeanForQm.dialogType == 3) {// 显示自定义内容
						((QmBaseActivity) context).showLoadingAndStay(nRequestBeanForQm.dialogContent);
						requestDataSingle(nRequestBeanForQm);
					} else if (nRequestBeanForQm.dialogType == 4) {// 显示自定义内容
						((QmBaseActivity) context).showLoading(nRequestBeanForQm.dialogContent);
						requestDataSingle(nRequestBeanForQm);
					} else if (nRequestBeanForQm.dialogType == 5) {// 显示进度条
						((QmBaseActivity) context).showProgressBar();
						requestDataSingle(nRequestBeanForQm);
					} else {
						requestDataSingle(nRequestBeanForQm);
					}
				} else if(processType == 8004) {
					((Activity) context).startActivityForResult(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS),0x78);
				}
			}
		});
		// Cancel only closes the dialog; no message is sent to mHandler, and the page's inform
		// callback has already run before the dialog appeared.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
}
