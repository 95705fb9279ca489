// Stands in for the Tencent weibo OAuth 2 credentials: a plain serializable holder.
package com.tencent.weibo.oauthv2;

import java.io.Serializable;

public class OAuthV2 implements Serializable {
	private String accessToken, openid, openkey;

	/**
	 * Drops redirect URI, client id and secret; Tencent's class keeps them.
	 */
	public OAuthV2(String redirectUri) {
	}

	public void setClientId(String clientId) {
	}

	public void setClientSecret(String clientSecret) {
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenkey(String openkey) {
		this.openkey = openkey;
	}

	public String getOpenkey() {
		return openkey;
	}
}
