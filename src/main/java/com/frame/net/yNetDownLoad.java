/*
 * Lazily created singleton whose only method hands the given byte array straight back unchanged.
 */
package com.frame.net;

/**
 * 下载数据的处理
 */
public class yNetDownLoad {
	private static yNetDownLoad mNetDownLoad = null;

	/**
	 * Synchronized so two threads cannot both create an instance.
	 */
	public static synchronized yNetDownLoad getInstanceOfNetDownLoad() {
		if (mNetDownLoad == null) mNetDownLoad = new yNetDownLoad();
		return mNetDownLoad;
	}

	/**
	 * 返回下载到的数据(原样返回)
	 */
	public byte[] loadDataByByte(byte[] data) {
		return data;
	}
}
