// Stands in for the Tencent weibo post API: every post throws, as no Tencent weibo service is reached.
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.IOException;

public class TAPI {

	public TAPI(String oauthVersion) {
	}

	public String add(OAuthV2 oAuth, String format, String content, String clientIp) throws Exception {
		throw new IOException("no Tencent weibo service");
	}

	public String addPic(OAuthV2 oAuth, String format, String content, String clientIp, String picPath)
			throws Exception {
		throw new IOException("no Tencent weibo service");
	}

	/** No connection is ever opened. */
	public void shutdownConnection() {
	}
}
