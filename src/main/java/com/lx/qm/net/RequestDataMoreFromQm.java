/*
 * Handles server responses for requests described by RequestBeanForQm and hands the outcome back
 * to the requesting page. callBackForPage gets each response with the bean in msg.obj. A body
 * containing success is checked against an etag-keyed file cache under Constant.C_DATA_CACHE_PATH
 * and parsed with the bean's mBaseHandler; any other body is parsed as an ErrorBean and reported.
 * Results reach the bean's mHandler as what 8000 for parsed data, 8005 for failures, or the
 * received 8002–8004. Error code 30 instead clears stored login state and, through
 * exceptionHandler, shows a dialog that exits the app.
 */
package com.lx.qm.net;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.net.yRequestDataMoreUtils;
import com.frame.page.yBaseActivity;
import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.R;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.ErrorBean;
import com.lx.qm.bean.ReturnBean;
import com.lx.qm.db.QMOrderDbHelper;
import com.lx.qm.handler.ErrorHandler;
import com.lx.qm.handler.EtagHandler;
import com.lx.qm.info.Constant;
import com.lx.qm.utils.BussinessUtils;

public class RequestDataMoreFromQm extends yRequestDataMoreUtils {

    public static RequestDataMoreFromQm mRequestDataMoreFromQm;

    public static RequestDataMoreFromQm getInstanceOfRequestDataSingle() {
        if (mRequestDataMoreFromQm == null) {
            return new RequestDataMoreFromQm();
        } else {
            return mRequestDataMoreFromQm;
        }
    }

    private RequestDataMoreFromQm() {

    }

    /*******
     * 从服务器获取数据
     * 
     * @param nRequestBean
     ******/
    public void requestDataFromServer(RequestBeanForQm nRequestBean) {

        // Hands the bean to the inherited requestDataMore; callBackForPage expects this bean type
        // back as msg.obj.
        requestDataMore(nRequestBean);
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs this object, and the exit dialog runs on that thread.
     */
    final Handler exceptionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj 为请求对象，错误码取自其返回的 ErrorBean
            RequestBeanForQm rForQm = (RequestBeanForQm) msg.obj;
            // The error code 30 branch posts here after checking that mContext is a QmBaseActivity
            // and setting returnObj to the ErrorBean, which makes both casts hold; the code itself
            // becomes the dialog text.
            showExitDialog((QmBaseActivity) rForQm.mContext, ((ErrorBean) rForQm.returnObj).code, "退出");
        }
    };

    @Override
    public void callBackProcess(Message nMsg) {

    }

    @Override
    public void callBackForPage(Message msg) {
        RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;

        yLog.i("netdata", requestBean.cacheName + " data= " + requestBean.mReturnDataStr);
        
        switch (msg.what) {
        case 8000:
            // Any body containing the text success anywhere takes this branch; every other body is
            // parsed as an error.
            if (requestBean.mReturnDataStr.contains("success")) {
            	
                try {
                    // EtagHandler reads the server's etag from the body; a null etag makes the
                    // length calls below throw, and the catch turns that into what 8005.
                    ReturnBean returnBean = (ReturnBean) new EtagHandler().parseJSON(requestBean.mReturnDataStr);
                    String localEtag = null;
                    // Without a cacheName, localEtag stays null, so the equality test below fails
                    // and the cache is neither used nor written.
                    if (requestBean.cacheName != null && requestBean.cacheName.length() > 0) {
                        localEtag = BussinessUtils.readFileByLines(ySysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH,
                                requestBean.cacheName + ".etag");
                    }
                    String localContent = null;
                    // A cache hit needs a non-empty server etag equal to the stored one: a server
                    // etag a1 with a1 in cacheName.etag reads cacheName.data, while an empty etag
                    // never matches.
                    if (returnBean.etag.length() > 0 && returnBean.etag.equals(localEtag)) {
                        localContent = BussinessUtils.readFileByLines(ySysInfoUtils.getSDPath()
                                + Constant.C_DATA_CACHE_PATH, requestBean.cacheName + ".data");
                    }
                    // A null or empty .data read falls back to parsing the fresh body; the bean's
                    // own mBaseHandler decides what type returnObj holds.
                    if (localContent != null && localContent.length() > 0) {
                        requestBean.returnObj = requestBean.mBaseHandler.parseJSON(localContent);
                        requestBean.isFromCache = true;
                        yLog.i("netdata", requestBean.cacheName + "数据来自缓存");
                    } else {
                        requestBean.returnObj = requestBean.mBaseHandler.parseJSON(requestBean.mReturnDataStr);
                        // Files are written only for a new non-empty etag when a cacheName is set;
                        // if the etags match but .data was empty, the fresh body is parsed and
                        // nothing is rewritten.
                        if (returnBean.etag.length() > 0 && !returnBean.etag.equals(localEtag)
                                && requestBean.cacheName != null && requestBean.cacheName.length() > 0) {
                            // 保存eteg
                            yIOUitls.saveStrToSD(ySysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH,
                                    requestBean.cacheName + ".etag", false, returnBean.etag);
                            // 保存data
                            yIOUitls.saveStrToSD(ySysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH,
                                    requestBean.cacheName + ".data", false, requestBean.mReturnDataStr);
                        }
                    }
                    // 处理数据
                    final Message nMsg = new Message();
                    nMsg.obj = requestBean;
                    nMsg.what = 8000;
                    // Delivers the bean, now carrying returnObj and isFromCache, to the page's
                    // handler as what 8000.
                    requestBean.mHandler.sendMessage(nMsg);

                } catch (Exception e) {
                    // Any exception from parsing or the cache step lands here; the failure is
                    // reported only when its text is non-empty, and what 8005 is sent either way.
                    e.printStackTrace();
                    String erroLog = BussinessUtils.getExceptionStr(e);
                    if (erroLog != null && erroLog.length() > 0) {
                        BussinessUtils.saveLog(requestBean.mContext, requestBean.mUrl, "解析异常", erroLog);
                        // The report carries the stored school id and user id, each defaulting to
                        // an empty string when unset, plus the network name and request URL.
                        BussinessUtils.addExceptionLog(((QmBaseActivity) requestBean.mContext).mShareFileUtils.getString(
                                Constant.SCHOOLID_VALUE_KEY, ""),
                                ((QmBaseActivity) requestBean.mContext).mShareFileUtils.getString(Constant.USER_ID, ""),
                                BussinessUtils.getNetWorkName(requestBean.mContext), erroLog, requestBean.mUrl, "解析异常",
                                "1");
                    }
                    final Message nMsg = new Message();
                    nMsg.obj = requestBean;
                    nMsg.what = 8005;
                    requestBean.mHandler.sendMessage(nMsg);
                }
            } else {

                try {
                    // returnObj is set before the code checks so that exceptionHandler and the
                    // page handler can both read the ErrorBean.
                    ErrorBean errorBean = (ErrorBean) new ErrorHandler().parseJSON(requestBean.mReturnDataStr);
                    requestBean.returnObj = errorBean;
                    // Code 30 wipes stored user info, the binding and the order table, blanks
                    // USERTOKEN and USER_ID, then posts to exceptionHandler for the exit dialog.
                    if ("30".equals(errorBean.code)) {
                        if (requestBean.mContext instanceof QmBaseActivity) {
                            BussinessUtils.clearUserInfo(((QmBaseActivity) requestBean.mContext).mShareFileUtils);
                            BussinessUtils.clearBangDing((QmBaseActivity) requestBean.mContext);
                            QMOrderDbHelper.delOrder();
                            ((QmBaseActivity) requestBean.mContext).mShareFileUtils.setString(Constant.USERTOKEN, "");
                            ((QmBaseActivity) requestBean.mContext).mShareFileUtils.setString(Constant.USER_ID, "");
                            final Message nMsg = new Message();
                            nMsg.obj = requestBean;
                            nMsg.what = 0;
                            exceptionHandler.sendMessage(nMsg);
                        }
                        // Leaves the switch at once, so code 30 skips the report and the page
                        // handler gets nothing, even when mContext is not a QmBaseActivity and no
                        // clearing happened.
                        break;
                    } else if ("50".equals(errorBean.code)) {
                        ((QmBaseActivity) requestBean.mContext).showToast("你发布的太快，请休息一下", 0, true);
                    } else if ("40".equals(errorBean.code)) {
                        ((QmBaseActivity) requestBean.mContext).showToast("你已被禁言了", 0, true);
                    }
                    // Codes 50 and 40 reach this point after their toast, as do all other non-30
                    // codes; each is reported as a business exception using the server's msg.
                    BussinessUtils.addExceptionLog(((QmBaseActivity) requestBean.mContext).mShareFileUtils.getString(
                            Constant.SCHOOLID_VALUE_KEY, ""),
                            ((QmBaseActivity) requestBean.mContext).mShareFileUtils.getString(Constant.USER_ID, ""),
                            BussinessUtils.getNetWorkName(requestBean.mContext), errorBean.msg, requestBean.mUrl, "业务异常",
                            "1");
                    final Message nMsg = new Message();
                    nMsg.obj = requestBean;
                    nMsg.what = 8005;
                    requestBean.mHandler.sendMessage(nMsg);
                } catch (Exception e) {
                    // An unparseable error body sends what 8005 with no report, and returnObj
                    // keeps whatever value it had.
                    e.printStackTrace();
                    final Message nMsg = new Message();
                    nMsg.obj = requestBean;
                    nMsg.what = 8005;
                    requestBean.mHandler.sendMessage(nMsg);
                }
            }
            break;
        // 8002, 8003 and 8004 are forwarded as the same Message, with what and obj unchanged, to
        // the page handler.
        case 8002:
            requestBean.mHandler.sendMessage(msg);
            break;

        case 8003:

            requestBean.mHandler.sendMessage(msg);
            break;
        case 8004:

            requestBean.mHandler.sendMessage(msg);
            break;
        default:
            break;
        }
    }

    /**
     * Builds the exit dialog from R.layout.dialog with the cancel area hidden; an empty sureName
     * also hides the confirm button and divider, so only the listed keys lead to exitApp.
     */
    public void showExitDialog(final Context context,final String content, final String sureName) {
        if (context instanceof QmBaseActivity) {
            // Nothing is shown unless the activity's mPageState is at most 4.
            if (context != null && ((yBaseActivity) context).mPageState <= 4) {
                ((QmBaseActivity) context).hideLoading();
                 final CustomDialog dialog = new CustomDialog(context, R.style.dialog);
                dialog.show();
                 View view = LayoutInflater.from(context).inflate(R.layout.dialog, null);
                dialog.setContentView(view);
                 ImageView imgIcon = (ImageView)view.findViewById(R.id.imgIcon);
                imgIcon.setVisibility(View.GONE);
                imgIcon.setImageResource(R.drawable.img_tips_error);
                 TextView txtMsg = (TextView)view.findViewById(R.id.txtMsg);
                 View viewLine = (View)view.findViewById(R.id.viewLine);
                 Button btnSure = (Button)view.findViewById(R.id.btnSure);
                 RelativeLayout layoutSure = (RelativeLayout) view.findViewById(R.id.sureLayout);
                 RelativeLayout layoutCancel = (RelativeLayout) view.findViewById(R.id.cancelLayout);
                layoutCancel.setVisibility(View.GONE);
                txtMsg.setText(content);
                if (sureName.length() > 0) {
                    btnSure.setText(sureName);
                } else {
                    layoutSure.setVisibility(View.GONE);
                    viewLine.setVisibility(View.GONE);
                }
               
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back, Home, Menu or Search cancels the dialog and exits the app;
                        // returning false leaves the key event unconsumed, so the dialog's default
                        // handling still runs.
                        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH) {
                            dialog.cancel();
                            ((QmBaseActivity) context).exitApp();
                        }
                        
                        return false;
                    }
                });
                
                btnSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm also blanks USERTOKEN and USER_ID before exiting, which the key
                        // path does not do.
                        dialog.cancel();
                        ((QmBaseActivity) context).mShareFileUtils.setString(Constant.USERTOKEN, "");
                        ((QmBaseActivity) context).mShareFileUtils.setString(Constant.USER_ID, "");
                        ((QmBaseActivity) context).exitApp();
                    }
                });
            }
        }
    }
}
