// Stands in for ShareSDK's one-key share panel: show() shares through the named stand-in platform, which answers onComplete.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * No panel is drawn (silent or not): show() hands the content to the platform named by
 * setPlatform and its share() answers the callback with onComplete on the main thread. Without a
 * platform name nothing is shared and nothing answers. Links (setTitleUrl, setUrl) are not kept.
 */
public class OnekeyShare {
	private final Platform.ShareParams params = new Platform.ShareParams();
	private String platform;
	private PlatformActionListener callback;

	public void setTitle(String title) {
		params.title = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		params.text = text;
	}

	public void setUrl(String url) {
	}

	public void setImageUrl(String imageUrl) {
		params.imageUrl = imageUrl;
	}

	public void setImagePath(String imagePath) {
		params.imagePath = imagePath;
	}

	public void setComment(String comment) {
		params.comment = comment;
	}

	public void setSite(String site) {
		params.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		params.siteUrl = siteUrl;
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
			target.share(params);
		}
	}
}
