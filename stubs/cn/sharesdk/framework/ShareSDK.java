// Stands in for ShareSDK's entry class: hands out the stand-in platforms, which keep bound accounts in the "ShareSDK" preferences (see Platform for what they answer).
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.evernote.Evernote;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	/** Nothing to set up: no share service is reached. */
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	/** A new instance of the platform class whose NAME is given; null for any other name. */
	public static Platform getPlatform(Context context, String name) {
		for (Platform platform : getPlatformList(context)) {
			if (platform.getClass().getSimpleName().equals(name)) {
				return platform;
			}
		}
		return null;
	}

	public static Platform[] getPlatformList(Context context) {
		Platform[] platforms = { new SinaWeibo(), new TencentWeibo(), new QZone(), new QQ(),
				new Wechat(), new WechatMoments(), new Renren(), new Evernote() };
		for (Platform platform : platforms) {
			platform.accounts = context.getSharedPreferences("ShareSDK", Context.MODE_PRIVATE);
		}
		return platforms;
	}
}
