// Stands in for Renren connect's asynchronous API: every publish answers onFault, as no Renren service is reached.
package com.renren.api.connect.android;

import android.os.Handler;
import android.os.Looper;

import com.renren.api.connect.android.common.AbstractRequestListener;
import com.renren.api.connect.android.photos.PhotoUploadRequestParam;
import com.renren.api.connect.android.photos.PhotoUploadResponseBean;
import com.renren.api.connect.android.status.StatusSetRequestParam;
import com.renren.api.connect.android.status.StatusSetResponseBean;

import java.io.IOException;

/** The onFault answer is delivered on the main thread. */
public class AsyncRenren {

	public AsyncRenren(Renren renren) {
	}

	public void publishPhoto(PhotoUploadRequestParam param,
			AbstractRequestListener<PhotoUploadResponseBean> listener) {
		fault(listener);
	}

	public void publishStatus(StatusSetRequestParam param,
			AbstractRequestListener<StatusSetResponseBean> listener, boolean truncOption) {
		fault(listener);
	}

	private void fault(final AbstractRequestListener<?> listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onFault(new IOException("no Renren service"));
			}
		});
	}
}
