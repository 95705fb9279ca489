/*
 * Bundles one request for yRequestDataSingleUtils; the background thread stores the server text in
 * mReturnDataStr, and this same object comes back as Message.obj.
 */
package com.frame.bean;

import android.content.Context;
import android.os.Handler;

import com.frame.parse.yBaseHandler;

import java.util.HashMap;

/**
 * 网络请求对象：请求地址、参数、解析器，以及返回给页面的Handler和返回数据
 */
public class yRequestBean {
	public Context mContext;
	/*
	 * 请求地址
	 */
	public String mUrl;
	/*
	 * 请求参数，以表单形式提交
	 */
	public HashMap<String, String> mRequestDataMap;
	/*
	 * 页面接收结果的Handler
	 */
	public Handler mHandler;
	/*
	 * 解析返回数据的Handler
	 */
	public yBaseHandler mBaseHandler;
	/*
	 * 服务器返回的文本
	 */
	public String mReturnDataStr;
	/*
	 * 请求类型，页面用来区分返回的是哪个请求
	 */
	public int mUrlType;
	/*
	 * true 异常由框架处理(callBackProcess)，false 交给页面处理(callBackForPage)
	 */
	public boolean isProcessExceptionByFrame = false;
	/**
	 * True sends the encoded parameters in the query string by GET; false posts them as a form
	 * body.
	 */
	public boolean isRequestByGet = false;
	/*
	 * true 参数值按UTF-8编码一次后提交
	 */
	public boolean isUrlEncode = true;
}
