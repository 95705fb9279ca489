// Stands in for Renren connect's session class: no session is ever held and sign-in answers onRenrenAuthError.
package com.renren.api.connect.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.renren.api.connect.android.exception.RenrenAuthError;
import com.renren.api.connect.android.view.RenrenAuthListener;

/**
 * isSessionKeyValid() is always false. authorize() starts no sign-in page: it answers the
 * listener with onRenrenAuthError on the main thread, so authorizeCallback() has nothing to finish.
 */
public class Renren {

	public Renren(String apiKey, String secret, String appId, Context context) {
	}

	public boolean isSessionKeyValid() {
		return false;
	}

	public void authorize(Activity activity, String[] permissions, final RenrenAuthListener listener,
			int requestCode) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onRenrenAuthError(new RenrenAuthError("no Renren sign-in service"));
			}
		});
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}
}
