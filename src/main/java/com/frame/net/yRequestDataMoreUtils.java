/*
 * Adds requestDataMore, which runs the same single-request flow as requestDataSingle for the given
 * request object.
 */
package com.frame.net;

import com.frame.bean.yRequestBean;

/**
 * 每次请求用一个新实例的网络请求，请求与回调方式同 yRequestDataSingleUtils
 */
public abstract class yRequestDataMoreUtils extends yRequestDataSingleUtils {
	public void requestDataMore(yRequestBean nRequestBean) {
		requestDataSingle(nRequestBean);
	}
}
