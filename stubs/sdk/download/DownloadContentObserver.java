// Stands in for the push SDK's download table observer: a change wakes the download thread.
package sdk.download;

import android.database.ContentObserver;

final class DownloadContentObserver extends ContentObserver {
	private final DownloadService service;

	DownloadContentObserver(DownloadService service) {
		super(null);
		this.service = service;
	}

	@Override
	public void onChange(boolean selfChange) {
		service.startDownloadThread();
	}
}
