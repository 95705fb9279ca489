// Stands in for ShareSDK's QQ platform (see cn.sharesdk.framework.Platform for what it answers); this device has no QQ client, so it stays invalid.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
	public static final String NAME = "QQ";

	@Override
	protected boolean hasClient() {
		return false;
	}
}
