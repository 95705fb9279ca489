/*
 * Static share settings: the Renren and Tencent Weibo application key, secret and id values, plus
 * the preference key names under which Tencent Weibo credentials are stored.
 */
package com.lx.qm.share;

/**
 * 分享常量：人人、腾讯微博的应用 key(占位值)，以及保存腾讯微博凭据的配置项名
 */
public class ShareConstant {

	public static String renren_App_Key = "renren-app-key";
	public static String renren_App_Secret = "renren-app-secret";
	public static String renren_App_Id = "renren-app-id";

	public static String qq_App_Key = "qq-app-key";
	public static String qq_App_Secret = "qq-app-secret";

	/**
	 * These three are key names, not values; clearBangDing sets the entries stored under them to
	 * null.
	 */
	public static String qq_token = "qq_token";
	public static String qq_tokenSecret = "qq_tokenSecret";
	public static String qq_openId = "qq_openId";
}
