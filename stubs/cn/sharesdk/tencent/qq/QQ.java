// Stands in for ShareSDK's QQ platform (see cn.sharesdk.framework.Platform for what it answers).
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
	public static final String NAME = "QQ";
}
