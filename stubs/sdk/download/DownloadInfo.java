// Stands in for the push SDK's download entry: one row of the download table and when it may run.
package sdk.download;

final class DownloadInfo {
	int id;
	String uri;
	boolean noIntegrity;
	String hint, fileName, mimeType;
	int destination, visibility, control, status, numFailed, retryAfter, redirectCount;
	long lastMod, createMod;
	String cookieData, extras, userAgent, referer;
	int totalBytes, currentBytes;
	String etag;
	boolean scanned, hasActiveThread, pendingStart;

	/** data_1 to data_10 and iswebicon are not kept. */
	DownloadInfo(int id, String uri, boolean noIntegrity, String hint, String fileName, String mimeType,
			int destination, int visibility, int control, int status, int numFailed, int retryAfter,
			int redirectCount, long lastMod, long createMod, String extras, String cookieData,
			String userAgent, String referer, int totalBytes, int currentBytes, String etag,
			String data1, String data2, String data3, String data4, String data5, String data6,
			String data7, String data8, String data9, long data10, int isWebIcon, boolean scanned) {
		this.id = id;
		this.uri = uri;
		this.noIntegrity = noIntegrity;
		this.hint = hint;
		this.fileName = fileName;
		this.mimeType = mimeType;
		this.destination = destination;
		this.visibility = visibility;
		this.control = control;
		this.status = status;
		this.numFailed = numFailed;
		this.retryAfter = retryAfter;
		this.redirectCount = redirectCount;
		this.lastMod = lastMod;
		this.createMod = createMod;
		this.extras = extras;
		this.cookieData = cookieData;
		this.userAgent = userAgent;
		this.referer = referer;
		this.totalBytes = totalBytes;
		this.currentBytes = currentBytes;
		this.etag = etag;
		this.scanned = scanned;
	}

	/** retryAfter is taken in ms after the last change. */
	long restartTime() {
		return lastMod + retryAfter;
	}

	boolean canDownload(boolean networkUp, boolean roaming) {
		return networkUp;
	}

	/** control 0 is "run"; any other value holds the download. */
	boolean isReadyToStart(long now) {
		return control == 0 && !DownloadsContract.isStatusCompleted(status) && restartTime() <= now;
	}

	boolean isReadyToRestart(long now) {
		return !hasActiveThread && isReadyToStart(now);
	}

	boolean isActive() {
		return status == 192;
	}
}
