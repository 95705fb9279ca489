/*
 * Subclasses turn response text into an object and throw any failure to the caller.
 */
package com.frame.parse;

/**
 * 返回数据解析器，子类把服务器返回的文本解析成页面需要的对象
 */
public abstract class yBaseHandler {
	public abstract Object parseJSON(String buffer) throws Exception;
}
