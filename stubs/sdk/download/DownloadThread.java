// Stands in for the push SDK's download sync thread: matches DownloadService's list to the table rows, again while woken.
package sdk.download;

import android.database.Cursor;

final class DownloadThread extends Thread {
	private final DownloadService service;

	DownloadThread(DownloadService service) {
		this.service = service;
	}

	@Override
	public void run() {
		while (true) {
			synchronized (service) {
				if (!service.running) {
					service.downloadThread = null;
					return;
				}
				service.running = false;
			}
			// Rows in _id order, paired with the list by position; the network is always tried.
			Cursor cursor = service.getContentResolver().query(DownloadsContract.contentUri, null, null, null, "_id");
			int i = 0;
			if (cursor != null) {
				long now = System.currentTimeMillis();
				for (; cursor.moveToNext(); i++) {
					if (i < service.downloads.size()) {
						service.updateDownload(cursor, i, true, false, now);
					} else {
						service.insertDownload(cursor, i, true, false, now);
					}
				}
				cursor.close();
			}
			while (service.downloads.size() > i) {
				DownloadService.callRemoveDownload(service, i);
			}
		}
	}
}
