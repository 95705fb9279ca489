// Stands in for ShareSDK's WeChat Moments platform (see cn.sharesdk.framework.Platform for what it answers); this device has no WeChat client, so it stays invalid.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
	public static final String NAME = "WechatMoments";

	@Override
	protected boolean hasClient() {
		return false;
	}
}
