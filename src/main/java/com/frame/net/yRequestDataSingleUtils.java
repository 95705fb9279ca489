/*
 * Sends one form request on a new background thread and delivers the outcome on the thread that
 * called requestDataSingle. The result code chosen in run() is wrapped with the request object in
 * a Message. isProcessExceptionByFrame then routes it to one of the two abstract callbacks that
 * subclasses implement. The no-network check happens before any thread starts, so code 8004 is
 * posted without touching the network.
 */
package com.frame.net;

import android.os.Handler;
import android.os.Message;

import com.frame.bean.yRequestBean;
import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.frame.utils.yNetUitls;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求：在后台线程请求 mUrl，结果回到发起请求的线程。
 * Message.obj 为请求对象，what：8000 成功(返回文本在 mReturnDataStr)，8002 超时，8003 其它错误，8004 无网络。
 * isProcessExceptionByFrame 为 true 时交给 callBackProcess，否则交给 callBackForPage。
 */
public abstract class yRequestDataSingleUtils {
	private static final String T = "yRequestDataSingleUtils";
	private static final int TIME_OUT = 15000;

	public void requestDataSingle(final yRequestBean nRequestBean) {
		// 绑定发起请求线程的 Looper
		final Handler mCallBackHandler = new Handler();
		// A result of 0 from getNetWorkType means no connected network; the callback is still
		// posted, not run inline, so it always arrives asynchronously.
		if (yNetUitls.getNetWorkType(nRequestBean.mContext) == 0) {
			callBack(mCallBackHandler, nRequestBean, 8004);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				int what;
				try {
					nRequestBean.mReturnDataStr = request(nRequestBean);
					what = 8000;
				} catch (SocketTimeoutException e) {
					yLog.e(T, nRequestBean.mUrl + " " + e);
					what = 8002;
				} catch (Exception e) {
					yLog.e(T, nRequestBean.mUrl + " " + e);
					what = 8003;
				}
				callBack(mCallBackHandler, nRequestBean, what);
			}
		}).start();
	}

	private void callBack(Handler handler, final yRequestBean nRequestBean, final int what) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Building the Message inside the posted Runnable keeps both callbacks on the
				// Handler's thread, never on the worker thread.
				Message msg = new Message();
				msg.obj = nRequestBean;
				msg.what = what;
				if (nRequestBean.isProcessExceptionByFrame) {
					callBackProcess(msg);
				} else {
					callBackForPage(msg);
				}
			}
		});
	}

	/**
	 * 以表单(UTF-8 编码)提交 mRequestDataMap（isRequestByGet 为 true 时改为 GET，参数接在地址后），返回服务器的文本；
	 * 服务器没有返回 2xx 时抛出 IOException
	 */
	private String request(yRequestBean nRequestBean) throws IOException {
		// Example: the map {a=1, b=x y} becomes a=1&b=x+y; HashMap iteration decides parameter
		// order, and a null value is sent as an empty string. A null mRequestDataMap throws here
		// and ends as code 8003.
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : nRequestBean.mRequestDataMap.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
		}
		yLog.i(T, nRequestBean.mUrl + "?" + body);
		String url = nRequestBean.mUrl;
		if (nRequestBean.isRequestByGet) {
			url += (url.contains("?") ? "&" : "?") + body;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			if (!nRequestBean.isRequestByGet) {
				// Setting doOutput makes HttpURLConnection switch the request to POST.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// Only 2xx passes; other codes throw, so run() reports 8003.
			if (code < 200 || code >= 300) {
				throw new IOException("http status " + code);
			}
			// The body is decoded as UTF-8 whatever charset the server declares.
			return new String(yIOUitls.readAll(conn.getInputStream()), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	public abstract void callBackProcess(Message nMsg);

	public abstract void callBackForPage(Message nMsg);
}
