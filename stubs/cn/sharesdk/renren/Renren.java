// Stands in for ShareSDK's Renren platform (see cn.sharesdk.framework.Platform for what it answers).
package cn.sharesdk.renren;

import cn.sharesdk.framework.Platform;

public class Renren extends Platform {
	public static final String NAME = "Renren";

	public static class ShareParams extends Platform.ShareParams {
	}
}
