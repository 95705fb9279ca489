// Stands in for the Tencent weibo OAuth 2 client: no Tencent weibo service is reached, so the token exchange answers with a token made here (the account binds; posting still fails, see TAPI).
package com.tencent.weibo.oauthv2;

import java.util.UUID;

public class OAuthV2Client {

	public static boolean accessToken(OAuthV2 oAuth) throws Exception {
		String token = UUID.randomUUID().toString().replace("-", "");
		oAuth.setAccessToken(token);
		oAuth.setOpenid(token.substring(0, 16));
		oAuth.setOpenkey(token.substring(16));
		return true;
	}
}
