// Stands in for the push SDK's download monitor: DownloadService builds one and never uses it.
package sdk.download;

final class DownloadMonitor {

	DownloadMonitor(DownloadService service) {
	}
}
