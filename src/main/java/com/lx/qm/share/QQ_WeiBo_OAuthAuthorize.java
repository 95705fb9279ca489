/*
 * Activity that shows no screen: on creation it builds an OAuthV2 object holding the Tencent Weibo
 * app key and secret, returns it as the "oauth" extra with RESULT_OK, and finishes at once.
 */
package com.lx.qm.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.weibo.oauthv2.OAuthV2;

/**
 * 腾讯微博授权：以 "oauth" 返回应用的 OAuthV2 凭据，令牌由 ShareActivity 换取
 */
public class QQ_WeiBo_OAuthAuthorize extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OAuthV2 oAuth = new OAuthV2("http://share-site.example");
		oAuth.setClientId(ShareConstant.qq_App_Key);
		oAuth.setClientSecret(ShareConstant.qq_App_Secret);
		Intent data = new Intent();
		data.putExtra("oauth", oAuth);
		setResult(RESULT_OK, data);
		finish();
	}
}
