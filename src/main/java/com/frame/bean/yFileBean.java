/*
 * Holds the state of one resumable download as public fields: source address, save location, byte
 * range, completed size, timeout and an interrupt flag.
 */
package com.frame.bean;

import android.content.Context;
import android.os.Handler;

/**
 * 断点下载的文件信息
 */
public class yFileBean {
	public Context mContext;
	public Handler mHandler;
	public String mUrl;
	/*
	 * 保存目录
	 */
	public String mSavePath;
	/*
	 * 保存的完整路径
	 */
	public String mSaveFullPath;
	public int mStartPos;
	public int mEndPos;
	public int mCompleteSize;
	public int mFileSize;
	public int mTimeOut;
	public boolean isInterrupt = false;
}
