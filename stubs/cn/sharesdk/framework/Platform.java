// Stands in for ShareSDK's platform base class: a plain local one; authorize() binds the account here and share() answers done, with no sign-in or share service reached and nothing posted; a platform whose client app this device lacks answers onError.
package cn.sharesdk.framework;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * authorize() binds the platform: it is marked bound in the "ShareSDK" preferences (so every screen sees it) and the
 * listener gets onComplete (action 1) on the main thread; isValid() is true from then until removeAccount() unbinds
 * it. share() answers the listener with onComplete (action 2) on the main thread. A platform that needs a client app
 * this device lacks (hasClient() false) is never valid and answers both with onError; onCancel is never called;
 * SSOSetting() has nothing to change.
 * toString() is Object's, "<class name>@<hash>", which the app splits to tell platforms apart.
 */
public abstract class Platform {
	private static final int AUTHORIZE = 1;
	private static final int SHARE = 2;

	/** Where bound platforms are kept; set by ShareSDK, which hands out the platforms. */
	SharedPreferences accounts;
	private PlatformActionListener listener;

	public boolean isValid() {
		return hasClient() && accounts.getBoolean(getClass().getSimpleName(), false);
	}

	/** Whether this device has the client app the platform signs in and shares through. */
	protected boolean hasClient() {
		return true;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disable) {
	}

	public void authorize() {
		answer(AUTHORIZE);
	}

	public void removeAccount() {
		accounts.edit().remove(getClass().getSimpleName()).commit();
	}

	public void share(ShareParams params) {
		answer(SHARE);
	}

	private void answer(final int action) {
		final PlatformActionListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!hasClient()) {
					if (l != null) {
						l.onError(Platform.this, action, new IllegalStateException("client not installed"));
					}
					return;
				}
				if (action == AUTHORIZE) {
					accounts.edit().putBoolean(Platform.this.getClass().getSimpleName(), true).commit();
				}
				if (l != null) {
					l.onComplete(Platform.this, action, new HashMap<String, Object>());
				}
			}
		});
	}

	public static class ShareParams {
		public String text, imagePath, imageUrl, title, comment, site, siteUrl;
	}
}
