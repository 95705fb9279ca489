package com.frame.net;

import android.os.Handler;
import android.os.Message;

import com.frame.bean.yRequestBean;
import com.frame.utils.yLog;
import com.frame.utils.yNetUitls;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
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
				} catch (ConnectTimeoutException e) {
					yLog.e(T, nRequestBean.mUrl + " " + e);
					what = 8002;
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
	 * 以表单(UTF-8 编码)提交 mRequestDataMap，返回服务器的文本；服务器没有返回 2xx 时抛出 IOException
	 */
	private String request(yRequestBean nRequestBean) throws IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : nRequestBean.mRequestDataMap.entrySet()) {
			params.add(new BasicNameValuePair(entry.getKey(), entry.getValue() == null ? "" : entry.getValue()));
		}
		yLog.i(T, nRequestBean.mUrl + "?" + params);
		HttpPost httpPost = new HttpPost(nRequestBean.mUrl);
		httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		httpPost.setConfig(RequestConfig.custom().setConnectTimeout(TIME_OUT).setSocketTimeout(TIME_OUT).build());

		CloseableHttpClient httpClient = HttpClients.createDefault();
		try {
			HttpResponse response = httpClient.execute(httpPost);
			String result = EntityUtils.toString(response.getEntity(), "UTF-8");
			int code = response.getStatusLine().getStatusCode();
			if (code < 200 || code >= 300) {
				throw new IOException("http status " + code + ": " + result);
			}
			return result;
		} finally {
			httpClient.close();
		}
	}

	public abstract void callBackProcess(Message nMsg);

	public abstract void callBackForPage(Message nMsg);
}
