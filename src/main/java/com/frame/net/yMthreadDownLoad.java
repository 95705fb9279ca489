/*
 * Downloads one file, described by a yFileBean, on a background thread, and resumes from progress
 * saved through yDBHelper. The constructor gives yDBHelper its context. startDownLoad checks the
 * network, then the worker calls getLocalData to match the file on disk against its database
 * record and decides from the record whether to skip, report an error or fetch bytes. Fetching
 * uses an HTTP Range request written at an offset with RandomAccessFile, and progress is saved on
 * completion, on interruption and on IOException. Results reach the bean's Handler as Message.what
 * codes, usually with the same bean as obj.
 */
package com.frame.net;

import android.os.Message;

import com.frame.bean.yFileBean;
import com.frame.db.yDBHelper;
import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.frame.utils.yNetUitls;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class yMthreadDownLoad {
	/**
	 * Codes sent in Message.what to the bean's Handler.
	 */
	public static final int DOWN_LOAD_OK = 1001;
	public static final int DOWN_FILE_ERROR = 1002;
	public static final int NO_DOWN = 1003;
	public static final int NO_NET = 1004;
	public static final int DOWN_LOAD_EXCEPTION = 1005;
	/**
	 * Filled in by the worker thread while it runs. The same object goes out in every message, so
	 * the Handler sees its live fields.
	 */
	private yFileBean mFileBean;
	public yMthreadDownLoad(yFileBean mFileBean) {
		super();
		this.mFileBean = mFileBean;
		yDBHelper.setmContext(mFileBean.mContext.getApplicationContext());
	}
	private void updateDb(yFileBean mFileBean1) {
		yDBHelper.updateFile(mFileBean1);
	}
	/**
	 * Keeps disk and database consistent. If both the file and the record exist, the saved record
	 * is returned. A file with no record is deleted, and a record with no file is deleted; in
	 * those cases, or when neither exists, the method returns null.
	 */
	public yFileBean getLocalData() {
		File mFile = new File(mFileBean.mSaveFullPath);
		yFileBean savedFileBean = yDBHelper.getFileByUrl(mFileBean.mUrl);
		if (mFile.exists()) {
			if (savedFileBean != null) {
				return savedFileBean;
			} else {
				yIOUitls.deleteFile(mFileBean.mSaveFullPath);
			}
		} else {
			if (savedFileBean != null) {
				yDBHelper.deleteFileByUrl(mFileBean.mUrl);
			}
		}
		return null;
	}
	public void startDownLoad() {
		int mType = yNetUitls.getNetWorkType(mFileBean.mContext);
		// A network type of 0 is treated as no connection; NO_NET is sent without an obj and no
		// thread starts.
		if (mType == 0) {
			Message mMessage = new Message();
			mMessage.what = NO_NET;
			mFileBean.mHandler.sendMessage(mMessage);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						yFileBean savedFileBean = getLocalData();
						// A malformed url throws MalformedURLException, which is an IOException,
						// so the catch below handles it.
						URL mUrl = new URL(mFileBean.mUrl);
						// Counts as complete only when both sizes are positive and equal, for
						// example 250000 and 250000.
						if (savedFileBean != null
								&& savedFileBean.mFileSize == savedFileBean.mCompleteSize
								&& savedFileBean.mCompleteSize > 0
								&& savedFileBean.mFileSize > 0) {
							// 说明本地存在这样完整的文件
							yLog.i("yMthreadDownLoad", "说明本地存在这样完整的文件");
							mFileBean.mStartPos = savedFileBean.mStartPos;
							mFileBean.mEndPos = savedFileBean.mEndPos;
							mFileBean.mCompleteSize = savedFileBean.mCompleteSize;
							mFileBean.mFileSize = savedFileBean.mFileSize;
							Message mMessage = new Message();
							mMessage.what = NO_DOWN;
							mMessage.obj = mFileBean;
							mFileBean.mHandler.sendMessage(mMessage);
						} else if (savedFileBean != null
								&& (savedFileBean.mFileSize < 0 || savedFileBean.mCompleteSize < 0)) {
							// 本地有缓存,但是是个异常包，需要删除了重新下载
							yLog.i("yMthreadDownLoad",
									"本地有缓存,但是是个异常包，需要删除了重新下载");
							// Negative sizes can come from a stored getContentLength of -1 when
							// the server gave no length. Only DOWN_FILE_ERROR is reported; neither
							// the file nor the record is removed here.
							Message mMessage = new Message();
							mMessage.what = DOWN_FILE_ERROR;
							mMessage.obj = mFileBean;
							mFileBean.mHandler.sendMessage(mMessage);
						} else if (savedFileBean != null
								&& savedFileBean.mCompleteSize > savedFileBean.mFileSize) {
							yLog.i("yMthreadDownLoad",
									"本地有缓存,但缓存数据存在问题 完成数大于文件数");
							Message mMessage = new Message();
							mMessage.what = DOWN_FILE_ERROR;
							mMessage.obj = mFileBean;
							mFileBean.mHandler.sendMessage(mMessage);
						} else {
							// Both a partial record and no record fall through to the ranged
							// request below.
							if (savedFileBean != null) {
								yLog.i("yMthreadDownLoad", "本地有缓存,但不完整");
								mFileBean.mFileSize = savedFileBean.mFileSize;
								mFileBean.mStartPos = savedFileBean.mStartPos;
								mFileBean.mEndPos = savedFileBean.mEndPos;
								mFileBean.mCompleteSize = savedFileBean.mCompleteSize;
								// This DOWN_LOAD_OK reports the saved progress before any new
								// bytes arrive.
								Message mMessage = new Message();
								mMessage.what = DOWN_LOAD_OK;
								mMessage.obj = mFileBean;
								mFileBean.mHandler.sendMessage(mMessage);
							} else {
								yLog.i("yMthreadDownLoad", "本地没有缓存");
								// The first connection is used only to learn the total length, and
								// a fresh download then covers 0 to that length.
								HttpURLConnection mConn = (HttpURLConnection) mUrl
										.openConnection();
								mConn.setConnectTimeout(mFileBean.mTimeOut);
								mConn.setRequestMethod("GET");
								mConn.connect();
								// Returning on interruption here writes nothing to the database
								// and sends no message.
								if (mFileBean.isInterrupt) {
									mConn.disconnect();
									return;
								}
								mFileBean.mFileSize = mConn.getContentLength();
								mConn.disconnect();
								mFileBean.mStartPos = 0;
								mFileBean.mEndPos = mFileBean.mFileSize;
								mFileBean.mCompleteSize = 0;
							}
							HttpURLConnection mConn = (HttpURLConnection) mUrl
									.openConnection();
							mConn.setConnectTimeout(mFileBean.mTimeOut);
							mConn.setRequestMethod("GET");
							// The request asks for bytes from the start plus what is done, up to
							// mEndPos; start 0, complete 4000 and end 10000 give
							// "bytes=4000-10000".
							mConn.setRequestProperty(
									"Range",
									"bytes="
											+ (mFileBean.mStartPos + mFileBean.mCompleteSize)
											+ "-" + mFileBean.mEndPos);
							mConn.connect();
							if (mFileBean.isInterrupt) {
								mConn.disconnect();
								return;
							}
							// mSavePath is the directory, created if it is missing, and
							// mSaveFullPath is the file inside it.
							File mFile = new File(mFileBean.mSavePath);
							if (!mFile.exists()) {
								mFile.mkdirs();
							}
							yLog.i("yMthreadDownLoad", "mFileBean.mSaveFullPath:"+mFileBean.mSaveFullPath);
							RandomAccessFile mRandomAccessFile = null;
							InputStream inputStream = null;
							try {
								// In "rwd" mode each content write goes to the device
								// synchronously. The seek places resumed bytes right after those
								// already saved.
								mRandomAccessFile = new RandomAccessFile(
										mFileBean.mSaveFullPath, "rwd");
								mRandomAccessFile.seek(mFileBean.mStartPos
										+ mFileBean.mCompleteSize);
								inputStream = mConn.getInputStream();
								// The buffer is a fiftieth of the size and at least 1024 bytes,
								// e.g. 5000 bytes for 250000.
								byte[] buffer = new byte[Math.max(mFileBean.mFileSize / 50, 1024)];
								int readCount = 0;
								while ((readCount = inputStream.read(buffer)) != -1) {
									mRandomAccessFile.write(buffer, 0, readCount);
									mFileBean.mCompleteSize += readCount;
									// On interruption, progress is saved before the return, and
									// the finally blocks still close the streams and the
									// connection.
									if (mFileBean.isInterrupt) {
										updateDb(mFileBean);
										return;
									} else {
										Message mMessage = new Message();
										mMessage.what = DOWN_LOAD_OK;
										mMessage.obj = mFileBean;
										mFileBean.mHandler.sendMessage(mMessage);
									}
								}
								// Stored progress changes only here, on interruption and on
								// IOException, not after each chunk.
								updateDb(mFileBean);
							} finally {
								// The nested finally blocks let each close run even if an earlier
								// close throws.
								try {
									if (inputStream != null) {
										inputStream.close();
									}
								} finally {
									try {
										if (mRandomAccessFile != null) {
											mRandomAccessFile.close();
										}
									} finally {
										mConn.disconnect();
									}
								}
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
						// Saves whatever progress was reached, so a later call to startDownLoad
						// can resume from it.
						updateDb(mFileBean);
						Message mMessage = new Message();
						mMessage.what = DOWN_LOAD_EXCEPTION;
						mMessage.obj = mFileBean;
						mFileBean.mHandler.sendMessage(mMessage);
					}
				}
			}).start();
		}
	}
}
