// Stands in for ShareSDK's WeChat platform (see cn.sharesdk.framework.Platform for what it answers); this device has no WeChat client, so it stays invalid.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	@Override
	protected boolean hasClient() {
		return false;
	}
}
