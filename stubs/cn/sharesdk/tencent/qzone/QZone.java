// Stands in for ShareSDK's QZone platform (see cn.sharesdk.framework.Platform for what it answers).
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
	public static final String NAME = "QZone";

	public static class ShareParams extends Platform.ShareParams {
	}
}
