// Stands in for the push SDK's transfer thread: nothing starts DownloadService in this app, so it does nothing.
package sdk.download;

final class DownloadTransferThread extends Thread {
	DownloadTransferThread(DownloadService service, DownloadInfo info) {
	}
}
