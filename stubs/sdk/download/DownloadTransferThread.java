// Stands in for the push SDK's transfer thread: one plain HTTP GET of the entry's uri into its file, no resume or retry.
package sdk.download;

import android.content.ContentUris;
import android.content.ContentValues;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import sdk.common.util.log.Logger;

/** Ends with status 200, or 400 (finished, failed) with numfailed raised; the row is updated. */
final class DownloadTransferThread extends Thread {
	private final DownloadService service;
	private final DownloadInfo info;

	DownloadTransferThread(DownloadService service, DownloadInfo info) {
		this.service = service;
		this.info = info;
	}

	@Override
	public void run() {
		int status = 200;
		try {
			InputStream in = new URL(info.uri).openStream();
			OutputStream out = new FileOutputStream(info.fileName);
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
				info.currentBytes += n;
			}
			out.close();
			in.close();
		} catch (IOException e) {
			Logger.warn("GexinSdkDownloadService", "download " + info.id + " failed: " + e);
			status = 400;
			info.numFailed++;
		}
		info.status = status;
		info.lastMod = System.currentTimeMillis();
		info.hasActiveThread = false;
		ContentValues values = new ContentValues();
		values.put("status", Integer.valueOf(status));
		values.put("numfailed", Integer.valueOf(info.numFailed));
		values.put("current_bytes", Integer.valueOf(info.currentBytes));
		values.put("lastmod", Long.valueOf(info.lastMod));
		service.getContentResolver().update(ContentUris.withAppendedId(DownloadsContract.contentUri, info.id), values, null, null);
	}
}
