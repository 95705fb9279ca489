/*
 * Android service that keeps an in-memory list of DownloadInfo entries mirroring rows of a
 * content-provider table and starts a DownloadTransferThread for each entry allowed to run.
 * onCreate derives the provider authority and database name from the package name, registers a
 * content observer, prunes the table and the download cache directory, then starts a single
 * DownloadThread; onStart only makes sure that thread exists. insertDownload and updateDownload
 * copy a cursor row into the list at a caller-given index, and the static call* methods give
 * package code access to private helpers. The list, the running flag and downloadThread are shared
 * between threads; startDownloadThread and scanDownloadedFile lock the service.
 */
package sdk.download;

import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import sdk.common.util.log.Logger;

public class DownloadService extends Service {

    static boolean scanPending = false;
    /**
     * Raw list of DownloadInfo; every index parameter in this class is a position in it.
     */
    ArrayList downloads;
    /**
     * Set true on every startDownloadThread call, under the service lock.
     */
    boolean running;
    DownloadThread downloadThread;
    /**
     * Held as a plain Object and called by reflection; onCreate sets it to null, so
     * scanDownloadedFile returns false until it is assigned.
     */
    Object mediaScanner;
    boolean isScanning;
    /**
     * Scratch buffers created on first use and reused by readColumnString across calls.
     */
    CharArrayBuffer cursorBuffer;
    CharArrayBuffer stringBuffer;
    private DownloadContentObserver observer;
    DownloadMonitor monitor;

    /**
     * Returns -1 for a completed status and 0 by default; for status 193 with at least one failure
     * it returns the wait until restartTime. Example: restartTime 5000, now 3000 gives 2000;
     * restartTime 2000 gives 0.
     */
    private long getRetryDelay(int index, long now) {
        DownloadInfo downloadinfo = (DownloadInfo) downloads.get(index);
        long delay;
        if (DownloadsContract.isStatusCompleted(downloadinfo.status))
            delay = -1L;
        else
        if (downloadinfo.status == 193)
        {
            delay = 0L;
            if (downloadinfo.numFailed != 0)
            {
                long restartTime = downloadinfo.restartTime();
                delay = 0L;
                if (restartTime > now)
                    return restartTime - now;
            }
        } else
        {
            delay = 0L;
        }
        return delay;
    }

    /**
     * Static bridge to the private getRetryDelay for other classes.
     */
    static long callGetRetryDelay(DownloadService service, int index, long now) {
        return service.getRetryDelay(index, now);
    }

    /**
     * Returns the existing instance old when the column text is equal to it, so unchanged fields
     * keep their object. A null old or a length mismatch falls back to getString.
     */
    private String readColumnString(String old, Cursor cursor, String column) {
        // Throws IllegalArgumentException when the cursor has no such column.
        int columnIndex = cursor.getColumnIndexOrThrow(column);
        String value;
        if (old == null)
        {
            value = cursor.getString(columnIndex);
        } else
        {
            if (cursorBuffer == null)
                cursorBuffer = new CharArrayBuffer(128);
            cursor.copyStringToBuffer(columnIndex, cursorBuffer);
            int length = cursorBuffer.sizeCopied;
            if (length == old.length())
            {
                if (stringBuffer == null || stringBuffer.sizeCopied < length)
                    stringBuffer = new CharArrayBuffer(length);
                // stringBuffer holds a copy of old's characters so both texts can be compared as
                // arrays.
                char oldChars[] = stringBuffer.data;
                char newChars[] = cursorBuffer.data;
                old.getChars(0, length, oldChars, 0);
                // Compares from the last character backwards; the first mismatch replaces old with
                // a new String from the cursor's characters. Example: old "abc", column "abd"
                // differs at position 2 and yields "abd"; "abc" yields the same old instance.
                int position = -1 + length;
                do
                {
                    if (position < 0)
                        break;
                    if (oldChars[position] != newChars[position])
                    {
                        old = new String(newChars, 0, length);
                        break;
                    }
                    position--;
                } while (true);
                value = old;
            } else
            {
                value = cursor.getString(columnIndex);
            }
        }
        return value;
    }

    final void startDownloadThread() {
        // Safe to call repeatedly: running is set each time, but a thread is created only while
        // downloadThread is null.
        synchronized (this) {
            running = true;
            if (downloadThread == null)
            {
                downloadThread = new DownloadThread(this);
                downloadThread.start();
            }
        }
    }

    /* 下载被删除 */
    private void removeDownload(int index) {
        // An entry at status 192 is set to 490 and its file kept; otherwise the file is deleted
        // when destination is nonzero and fileName is set. Either way the entry leaves the list,
        // shifting later indices down by one.
        DownloadInfo downloadinfo = (DownloadInfo) downloads.get(index);

        if (downloadinfo.status == 192)
            downloadinfo.status = 490;
        else
        if (downloadinfo.destination != 0 && downloadinfo.fileName != null)
            (new File(downloadinfo.fileName)).delete();
        downloads.remove(index);
    }

    /**
     * 添加下载, 需要时启动下载线程.
     */
    final void insertDownload(Cursor cursor, int index, boolean networkUp, boolean roaming, long now) {
        // index is the list position to insert at. The method column packs retryAfter into the low 28
        // bits and redirectCount above them: (2 << 28) | 30 gives 30 and 2.
        int statusColumn = cursor.getColumnIndexOrThrow("status");
        int numFailedColumn = cursor.getColumnIndexOrThrow("numfailed");
        int packedMethod = cursor.getInt(cursor.getColumnIndexOrThrow("method"));
        DownloadInfo downloadinfo = new DownloadInfo(
        		/*_id*/cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
        		,/*uri*/cursor.getString(cursor.getColumnIndexOrThrow("uri"))
        		,/*no_integrity*/cursor.getInt(cursor.getColumnIndexOrThrow("no_integrity")) == 1, cursor.getString(cursor.getColumnIndexOrThrow("hint"))
        		,/*_data*/cursor.getString(cursor.getColumnIndexOrThrow("_data"))
        		,/*mimetype*/cursor.getString(cursor.getColumnIndexOrThrow("mimetype"))
        		,/*destination*/cursor.getInt(cursor.getColumnIndexOrThrow("destination"))
        		,/*visibility*/cursor.getInt(cursor.getColumnIndexOrThrow("visibility"))
        		,/*control*/cursor.getInt(cursor.getColumnIndexOrThrow("control"))
        		,/*status*/cursor.getInt(statusColumn)
        		,/*numfailed*/cursor.getInt(numFailedColumn)
        		,/*retryAfter*/0xfffffff & packedMethod,/*redirectCount*/packedMethod >> 28
        		,/*lastmod*/cursor.getLong(cursor.getColumnIndexOrThrow("lastmod"))
        		,/*createmod*/cursor.getLong(cursor.getColumnIndexOrThrow("createmod"))
        		,/*extras*/cursor.getString(cursor.getColumnIndexOrThrow("extras"))
        		,/*cookiedata*/cursor.getString(cursor.getColumnIndexOrThrow("cookiedata"))
        		,/*useragent*/cursor.getString(cursor.getColumnIndexOrThrow("useragent"))
        		,/*referer*/cursor.getString(cursor.getColumnIndexOrThrow("referer"))
        		,/*totalBytes*/cursor.getInt(cursor.getColumnIndexOrThrow("total_bytes"))
        		,/*currentBytes*/cursor.getInt(cursor.getColumnIndexOrThrow("current_bytes"))
        		,/*etag*/cursor.getString(cursor.getColumnIndexOrThrow("etag"))
        		,/* data_1 */cursor.getString(cursor.getColumnIndexOrThrow("data_1"))
        		,/* data_2 */cursor.getString(cursor.getColumnIndexOrThrow("data_2"))
        		,/* data_3 */cursor.getString(cursor.getColumnIndexOrThrow("data_3"))
        		,/* data_4 */cursor.getString(cursor.getColumnIndexOrThrow("data_4"))
        		,/* data_5 */cursor.getString(cursor.getColumnIndexOrThrow("data_5"))
        		,/* data_6 */cursor.getString(cursor.getColumnIndexOrThrow("data_6"))
        		,/* data_7 */cursor.getString(cursor.getColumnIndexOrThrow("data_7"))
        		,/* data_8 */cursor.getString(cursor.getColumnIndexOrThrow("data_8"))
        		,/* data_9 */cursor.getString(cursor.getColumnIndexOrThrow("data_9"))
        		,/* data_10 */cursor.getLong(cursor.getColumnIndexOrThrow("data_10"))
        		,/* isIcon */cursor.getInt(cursor.getColumnIndexOrThrow("iswebicon"))
        		,/*scanned*/cursor.getInt(cursor.getColumnIndexOrThrow("scanned")) == 1);
        // Added to the list before the start check, so a row that may not start yet still stays
        // tracked.
        downloads.add(index, downloadinfo);
        // A thread starts only when both canDownload and isReadyToStart agree; otherwise the entry
        // waits in the list.
        if (downloadinfo.canDownload(networkUp, roaming) && downloadinfo.isReadyToStart(now))
        {
            Logger.info("GexinSdkDownloadService", (new StringBuilder("Service spawning thread to handle new download ")).append(downloadinfo.id).toString());
            // Throws after the entry was already added to the list.
            if (downloadinfo.hasActiveThread)
            {
                Logger.error("GexinSdkDownloadService", "Multiple threads on same download on insert");
                throw new IllegalStateException("Multiple threads on same download on insert");
            }
            // The provider row is updated only when the status actually changes to 192.
            if (downloadinfo.status != 192)
            {
                downloadinfo.status = 192;
                ContentValues contentvalues = new ContentValues();
                contentvalues.put("status", Integer.valueOf(downloadinfo.status));
                getContentResolver().update(ContentUris.withAppendedId(DownloadsContract.contentUri, downloadinfo.id), contentvalues, null, null);
            }
            /* 下载线程启动 */
            DownloadTransferThread downloadtransferthread = new DownloadTransferThread(this, downloadinfo);
            // Set before start() so the flag is already true when the transfer thread begins.
            downloadinfo.hasActiveThread = true;
            downloadtransferthread.start();
            // Cleared only after a thread was started.
            downloadinfo.pendingStart = false;
        }
    }

    /* 允许所有类型的下载 */
    private boolean isMimeTypeAllowed(String mimeType) {
        // Always true, so the last term of needsMediaScan is always false.
        return true;
    }

    private boolean scanDownloadedFile(Cursor cursor, int index) {
        DownloadInfo downloadinfo = (DownloadInfo)downloads.get(index);
        synchronized (this) {
            // Calls scanFile(String, String) on the scanner by reflection with the file name and
            // MIME type. Any exception is logged and the method returns false; a null cursor skips
            // writing scanned=1 to the provider.
            if (mediaScanner != null)
            {
                try {
                    /* 通知下载结束文件就绪. */
                    mediaScanner.getClass()
                            .getMethod("scanFile", new Class[] {java.lang.String.class, java.lang.String.class})
                            .invoke(mediaScanner, new Object[]{downloadinfo.fileName, downloadinfo.mimeType});
                    downloadinfo.scanned = true;
                    if (cursor != null)
                    {
                        ContentValues contentvalues = new ContentValues();
                        contentvalues.put("scanned", Integer.valueOf(1));
                        // The row id comes from the cursor's _id column, not from downloadinfo.id.
                        getContentResolver().update(ContentUris.withAppendedId(DownloadsContract.contentUri, cursor.getLong(cursor.getColumnIndexOrThrow("_id"))), contentvalues, null, null);
                    }
                    return true;
                }
                catch (Exception exception) {
                    Logger.warn("GexinSdkDownloadService", (new StringBuilder("Failed to scan file ")).append(downloadinfo.fileName).toString());
                }
            }
            return false;
        }
    }

    static boolean callScanDownloadedFile(DownloadService service, Cursor cursor, int index) {
        return service.scanDownloadedFile(cursor, index);
    }

    private void cleanOrphanFiles()
    {
        Cursor cursor = null;
        File afile[] = Environment.getDownloadCacheDirectory().listFiles();
        // listFiles gives null when the directory cannot be listed, and then nothing is cleaned.
        if (afile == null)
            return;
        HashSet hashset = new HashSet();
        for (int i = 0; i < afile.length; i++)
            if (!afile[i].getName().equals("lost+found") && !afile[i].getName().equalsIgnoreCase("recovery"))
                hashset.add(afile[i].getPath());

        try
        {
            cursor = getContentResolver().query(DownloadsContract.contentUri, new String[] {"_data"}, null, null, null);
            // Every path still referenced by a _data row is kept. If the query throws, nothing is
            // deleted; if it finds no rows, all collected files are deleted.
            if (cursor != null && cursor.moveToFirst())
            {
                do
                    hashset.remove(cursor.getString(0));
                while (cursor.moveToNext());
            }
        }
        catch (Exception exception) {
            return;
        }
        finally {
            if (cursor != null)
                cursor.close();
        }

        java.util.Iterator iterator = hashset.iterator();
        while (iterator.hasNext())
            (new File((String)iterator.next())).delete();
    }

    final void updateDownload(Cursor cursor, int index, boolean networkUp, boolean roaming, long now)
    {
        // Overwrites every field of the existing entry at index; string fields go through
        // readColumnString so unchanged values keep their instance.
        DownloadInfo downloadinfo = (DownloadInfo)downloads.get(index);
        int statusColumn = cursor.getColumnIndexOrThrow("status");
        int numFailedColumn = cursor.getColumnIndexOrThrow("numfailed");
        downloadinfo.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        downloadinfo.uri = readColumnString(downloadinfo.uri, cursor, "uri");
        downloadinfo.noIntegrity = cursor.getInt(cursor.getColumnIndexOrThrow("no_integrity")) == 1;
        downloadinfo.hint = readColumnString(downloadinfo.hint, cursor, "hint");
        downloadinfo.fileName = readColumnString(downloadinfo.fileName, cursor, "_data");
        downloadinfo.mimeType = readColumnString(downloadinfo.mimeType, cursor, "mimetype");
        downloadinfo.destination = cursor.getInt(cursor.getColumnIndexOrThrow("destination"));
        downloadinfo.visibility = cursor.getInt(cursor.getColumnIndexOrThrow("visibility"));
        // Only control is written under the entry's lock; the other fields are not.
        synchronized (downloadinfo)
        {
            downloadinfo.control = cursor.getInt(cursor.getColumnIndexOrThrow("control"));
        }
        downloadinfo.status = cursor.getInt(statusColumn);
        downloadinfo.numFailed = cursor.getInt(numFailedColumn);
        int packedMethod = cursor.getInt(cursor.getColumnIndexOrThrow("method"));
        downloadinfo.retryAfter = packedMethod & 0xfffffff;
        // Same packing as in insertDownload: low 28 bits retryAfter, higher bits redirectCount.
        downloadinfo.redirectCount = packedMethod >> 28;
        downloadinfo.lastMod = cursor.getLong(cursor.getColumnIndexOrThrow("lastmod"));
        downloadinfo.createMod = cursor.getLong(cursor.getColumnIndexOrThrow("createmod"));
        downloadinfo.cookieData = readColumnString(downloadinfo.cookieData, cursor, "cookiedata");
        downloadinfo.extras = readColumnString(downloadinfo.extras, cursor, "extras");
        downloadinfo.userAgent = readColumnString(downloadinfo.userAgent, cursor, "useragent");
        downloadinfo.referer = readColumnString(downloadinfo.referer, cursor, "referer");
        downloadinfo.totalBytes = cursor.getInt(cursor.getColumnIndexOrThrow("total_bytes"));
        downloadinfo.currentBytes = cursor.getInt(cursor.getColumnIndexOrThrow("current_bytes"));
        downloadinfo.etag = readColumnString(downloadinfo.etag, cursor, "etag");
        // Uses isReadyToRestart instead of isReadyToStart, and unlike insertDownload it always
        // writes status 192 to the provider.
        if (downloadinfo.canDownload(networkUp, roaming) && downloadinfo.isReadyToRestart(now))
        {
            if (downloadinfo.hasActiveThread)
            {
                // An entry that still has a live thread aborts the update here, after its fields
                // were already overwritten.
                throw new IllegalStateException("Multiple threads on same download on update");
            }
            downloadinfo.status = 192;
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("status", Integer.valueOf(downloadinfo.status));
            getContentResolver().update(ContentUris.withAppendedId(DownloadsContract.contentUri, downloadinfo.id), contentvalues, null, null);
            DownloadTransferThread downloadtransferthread = new DownloadTransferThread(this, downloadinfo);
            downloadinfo.hasActiveThread = true;
            downloadtransferthread.start();
            downloadinfo.pendingStart = false;
        }
    }

    static void callRemoveDownload(DownloadService service, int index) {
        service.removeDownload(index);
    }

    final boolean isDownloadActive(int index) {
        // Delegates to the entry's own isActive.
        return ((DownloadInfo) downloads.get(index)).isActive();
    }

    /**
     * 清理超过一天的下载.
     */
    private void deleteTimedOutDownloads() {
    	Cursor cursor = null;
    	try {
    		// Cutoff is now minus 86,400,000 ms, i.e. 24 hours; rows whose data_10 is below it are
    		// removed.
    		long cutoff = System.currentTimeMillis() - 86400000L;
    		Logger.debug("DownloadService", "downLoadTimeOut: time: " + cutoff);
			cursor = getContentResolver().query(DownloadsContract.contentUri, //uri
					new String[]{"_id", "_data"}, //string[] 需要返回的列, null返回全部列
					"data_10 < '" + cutoff + "'", //满足的查询条件, null返回全部数据
					null, //string[] 是需要指定的条件,将会替换selection参数中的"?"
					null); //排序规则
			if(cursor != null){
				Logger.debug("DownloadService", "downLoadTimeOut DownloadService cursor.getCount(): " + cursor.getCount());
				while (cursor.moveToNext()) {
					int columnId = cursor.getColumnIndexOrThrow("_id");
					// The row is deleted before its _data is read; the cursor still holds the
					// values it already loaded.
					this.getContentResolver().delete(ContentUris.withAppendedId(DownloadsContract.contentUri, cursor.getLong(columnId)), null, null);
					Logger.debug("DownloadService", "downLoadTimeOut: columnId: " + columnId);
					String data = cursor.getString((cursor.getColumnIndex("_data")));
					File file = data == null ? null : new File(data);
					// A null path or a missing file leaves nothing to delete.
					if(file != null && file.exists()){
						file.delete();
					}
				}
			}
		} catch (Exception e) {
		}finally{
			// Any exception ends the loop silently; rows already deleted stay deleted.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

    final boolean needsMediaScan(int index) {
        DownloadInfo downloadinfo = (DownloadInfo)downloads.get(index);
        // Needs not scanned, destination 0, a success status and a disallowed MIME type; the last
        // never holds, so this returns false for every index.
        return !downloadinfo.scanned && downloadinfo.destination == 0 && DownloadsContract.isStatusSuccess(downloadinfo.status) && !isMimeTypeAllowed(downloadinfo.mimeType);
    }

    private void trimDatabase() {
        Cursor cursor;
        cursor = null;
        try {
            cursor = getContentResolver().query(DownloadsContract.contentUri, new String[] {
                "_id"
            }, "status >= '200'", null, "lastmod");
            if (cursor == null) {
                Logger.debug("GexinSdkDownloadService", "null cursor in trimDatabase");
                return;
            }
            if (cursor.moveToFirst()) {
                // Keeps the newest 1000. Example: 1003 rows gives excess 3, deleting the first
                // three rows; at 1000 or fewer nothing is deleted.
                int excess = cursor.getCount() - 1000;
                int idColumn = cursor.getColumnIndexOrThrow("_id");
                while (excess > 0) {
                    getContentResolver().delete(ContentUris.withAppendedId(DownloadsContract.contentUri, cursor.getLong(idColumn)), null, null);
                    if (!cursor.moveToNext())
                        break;
                    excess--;
                }
            }
        } catch (Exception exception1) {
        }finally {
            if (cursor != null)
                cursor.close();
        }
    }

    final boolean hasMediaScanner() {
        return mediaScanner != null;
    }

    @Override
	public IBinder onBind(Intent intent) {
		// Binding is refused; the service works only through start requests.
		throw new UnsupportedOperationException("Cannot bind to Download Manager Service");
    }

    @Override
	public void onCreate() {
        super.onCreate();
        // If the reflective call fails, a plain ArrayList is used.
        try {
        	// 通过反射创建下载列表.
            downloads = (ArrayList)Class.forName("com.google.android.collect.Lists").getMethod("newArrayList", new Class[0]).invoke(null, new Object[0]);
        } catch(Exception exception) {
            downloads = new ArrayList();
        }
        // 内容改变观察者. 通知下载.
        observer = new DownloadContentObserver(this);
        String packageName = getPackageName();
                String authority = (new StringBuilder("sdk.download.")).append(packageName).toString();
        // setAuthority runs before any use of DownloadsContract.contentUri in this method. For
        // package "a.b" the authority is "sdk.download.a.b" and the database name
        // "a.b.downloads.db".
        DownloadsContract.setAuthority(authority);
        DownloadProvider.setUriMatcher(authority);
        DownloadProvider.setDbName((new StringBuilder(String.valueOf(packageName))).append(".downloads.db").toString());
        // true also watches URIs below contentUri.
        getContentResolver().registerContentObserver(DownloadsContract.contentUri, true, observer);
        mediaScanner = null;
        isScanning = false;
        monitor = new DownloadMonitor(this);
        // 精简数据库.
        trimDatabase();
        // 删除超时的下载.
        deleteTimedOutDownloads();
        // 删除数据库中没有记录的缓存文件.
        cleanOrphanFiles();
        // Runs after trimDatabase, deleteTimedOutDownloads and cleanOrphanFiles, so the thread
        // starts on the pruned table; orphan cleanup comes last, so cache files of rows
        // trimDatabase just removed are deleted as well.
        startDownloadThread();
    }

    @Override
	public void onDestroy() {
        // Only the observer is removed here; the download thread is not stopped.
        getContentResolver().unregisterContentObserver(observer);
        super.onDestroy();
    }

    @Override
	public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Each start request reuses the existing thread if there is one.
        startDownloadThread();
    }

}
