/*
 * Carries only the address that yNetManager.loadByteByGet reads with a GET request.
 */
package com.frame.bean;

/**
 * 下载请求对象
 */
public class yNetBean {
	public String mUrl;
}
