// Stands in for the push SDK's download sync thread: nothing starts DownloadService in this app, so it does nothing.
package sdk.download;

final class DownloadThread extends Thread {
	DownloadThread(DownloadService service) {
	}
}
