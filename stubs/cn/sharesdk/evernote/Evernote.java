// Stands in for ShareSDK's Evernote platform (see cn.sharesdk.framework.Platform for what it answers).
package cn.sharesdk.evernote;

import cn.sharesdk.framework.Platform;

public class Evernote extends Platform {
	public static final String NAME = "Evernote";
}
