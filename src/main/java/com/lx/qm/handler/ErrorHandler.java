/*
 * Reads the "error" object of a response into an ErrorBean, taking code and msg and falling back
 * to the "message" key when msg comes back empty.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.ErrorBean;

/**
 * @name格式错误返回解析类
 * @description 格式错误返回解析
 */
public class ErrorHandler extends yBaseHandler
{
	@Override
	public Object parseJSON(String strContent) throws Exception
	{
		ErrorBean error = new ErrorBean();
		yJsonNode jsonRoot = new yJsonNode(strContent);
		yJsonNode jsonError = jsonRoot.getJSONObject("error");
		error.code = jsonError.getString("code");
		error.msg = jsonError.getString("msg");
		if (error.msg.length() == 0)
		{
			error.msg = jsonError.getString("message");
		}
		return error;
	}
}
