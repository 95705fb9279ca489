// Stands in for the Tencent weibo OAuth 2 client: the token exchange throws, as no Tencent weibo service is reached.
package com.tencent.weibo.oauthv2;

import java.io.IOException;

public class OAuthV2Client {

	public static boolean accessToken(OAuthV2 oAuth) throws Exception {
		throw new IOException("no Tencent weibo sign-in service");
	}
}
