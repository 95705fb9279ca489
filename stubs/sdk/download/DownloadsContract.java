// Stands in for the push SDK's download table contract: its content Uri and the status ranges.
package sdk.download;

import android.net.Uri;

final class DownloadsContract {
	static Uri contentUri;

	static void setAuthority(String authority) {
		contentUri = Uri.parse("content://" + authority + "/download");
	}

	/** 200 and above: finished, with success (2xx) or not. */
	static boolean isStatusCompleted(int status) {
		return status >= 200;
	}

	static boolean isStatusSuccess(int status) {
		return status >= 200 && status < 300;
	}
}
