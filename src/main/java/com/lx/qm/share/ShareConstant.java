package com.lx.qm.share;

/**
 * 分享常量: the app keys of the Renren and Tencent weibo platforms, and the preference keys under
 * which the Tencent weibo credentials are stored. No real app keys exist; the values are plain
 * placeholders, which the SDK stand-ins in stubs/ take without checking.
 */
public class ShareConstant {

	public static String renren_App_Key = "renren-app-key";
	public static String renren_App_Secret = "renren-app-secret";
	public static String renren_App_Id = "renren-app-id";

	public static String qq_App_Key = "qq-app-key";
	public static String qq_App_Secret = "qq-app-secret";

	/** Preference keys of the stored Tencent weibo access token, openkey and openid. */
	public static String qq_token = "qq_token";
	public static String qq_tokenSecret = "qq_tokenSecret";
	public static String qq_openId = "qq_openId";
}
