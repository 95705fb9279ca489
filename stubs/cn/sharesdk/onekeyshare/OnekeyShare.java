// Stands in for ShareSDK's one-key share panel: show() shares through the named stand-in platform, which answers onComplete.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * No panel is drawn (silent or not): show() hands the content to the platform named by
 * setPlatform and its share() answers the callback with onComplete on the main thread. Without a
 * platform name nothing is shared and nothing answers. The content (title, text, links, image, comment, site) is
 * not kept: the stand-in platforms post nothing.
 */
public class OnekeyShare {
	private String platform;
	private PlatformActionListener callback;

	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
	}

	public void setUrl(String url) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setImagePath(String imagePath) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setSilent(boolean silent) {
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		Platform target = ShareSDK.getPlatform(context, platform);
		if (target != null) {
			target.setPlatformActionListener(callback);
			target.share(new Platform.ShareParams());
		}
	}
}
