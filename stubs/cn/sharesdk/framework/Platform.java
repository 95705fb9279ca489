// Stands in for ShareSDK's platform base class: no account is ever bound and no sign-in or share service is reached.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * isValid() is always false, so the app always offers to bind. authorize() and share() answer
 * the listener with onError (action 1 = authorize, 2 = share) on the main thread; onComplete
 * and onCancel are never called. removeAccount() and SSOSetting() have nothing to change.
 * toString() is Object's, "<class name>@<hash>", which the app splits to tell platforms apart.
 */
public abstract class Platform {
	private static final int AUTHORIZE = 1;
	private static final int SHARE = 2;

	private PlatformActionListener listener;

	public boolean isValid() {
		return false;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disable) {
	}

	public void authorize() {
		answerError(AUTHORIZE, "no sign-in service for " + getClass().getSimpleName());
	}

	public void removeAccount() {
	}

	public void share(ShareParams params) {
		answerError(SHARE, "no share service for " + getClass().getSimpleName());
	}

	private void answerError(final int action, final String message) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				l.onError(Platform.this, action, new IOException(message));
			}
		});
	}

	public static class ShareParams {
		public String text, imagePath, imageUrl, title, comment, site, siteUrl;
	}
}
