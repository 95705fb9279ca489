/*
 * Singleton that fetches a URL by plain GET, with 15-second connect and read timeouts, and returns
 * the whole body as bytes.
 */
package com.frame.net;

import com.frame.bean.yNetBean;
import com.frame.utils.yIOUitls;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 以GET方式从网络读取数据
 */
public class yNetManager {
	/**
	 * Milliseconds, used for both the connect and the read timeout.
	 */
	private static final int TIME_OUT = 15000;
	private static yNetManager mNetManager = null;

	public static synchronized yNetManager getInstanceOfNetManager() {
		if (mNetManager == null) mNetManager = new yNetManager();
		return mNetManager;
	}

	/**
	 * 读取 mUrl 返回的全部数据，服务器没有返回 200 时为 null
	 */
	public byte[] loadByteByGet(yNetBean bean) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(bean.mUrl).openConnection();
		try {
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setRequestMethod("GET");
			// Any status other than 200, including other 2xx codes, yields null rather than an
			// exception; connection failures still throw IOException.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
			return yIOUitls.readAll(conn.getInputStream());
		} finally {
			// Runs after the null return and after exceptions alike, so the connection is always
			// released.
			conn.disconnect();
		}
	}
}
