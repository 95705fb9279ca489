// Stands in for ShareSDK's WeChat Moments platform (see cn.sharesdk.framework.Platform for what it answers).
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
	public static final String NAME = "WechatMoments";
}
