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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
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
				try {
					if (nRequestBean.isProcessExceptionByFrame) {
						callBackProcess(msg);
					} else {
						callBackForPage(msg);
					}
				} catch (RuntimeException e) {
					// 回调内部出错只记录，不影响发起请求的线程
					yLog.e(T, nRequestBean.mUrl + " callBack " + what + ": " + e);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 以表单提交 mRequestDataMap(isRequestByGet 为 true 时拼在地址后以GET请求)，返回服务器的文本；
	 * 服务器没有返回 2xx 时抛出 IOException
	 */
	private String request(yRequestBean nRequestBean) throws IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (nRequestBean.mRequestDataMap != null) {
			for (Map.Entry<String, String> entry : nRequestBean.mRequestDataMap.entrySet()) {
				params.add(new BasicNameValuePair(entry.getKey(), entry.getValue() == null ? "" : entry.getValue()));
			}
		}
		String body;
		if (nRequestBean.isUrlEncode) {
			body = URLEncodedUtils.format(params, "UTF-8");
		} else {
			StringBuilder sb = new StringBuilder();
			for (NameValuePair pair : params) {
				if (sb.length() > 0) sb.append('&');
				sb.append(pair.getName()).append('=').append(pair.getValue());
			}
			body = sb.toString();
		}
		yLog.i(T, nRequestBean.mUrl + "?" + body);

		HttpRequestBase httpRequest;
		if (nRequestBean.isRequestByGet) {
			httpRequest = new HttpGet(nRequestBean.mUrl + (nRequestBean.mUrl.contains("?") ? "&" : "?") + body);
		} else {
			HttpPost httpPost = new HttpPost(nRequestBean.mUrl);
			httpPost.setEntity(new StringEntity(body, ContentType.create("application/x-www-form-urlencoded", "UTF-8")));
			httpRequest = httpPost;
		}
		httpRequest.setConfig(RequestConfig.custom().setConnectTimeout(TIME_OUT).setSocketTimeout(TIME_OUT).build());

		CloseableHttpClient httpClient = HttpClients.createDefault();
		try {
			HttpResponse response = httpClient.execute(httpRequest);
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
