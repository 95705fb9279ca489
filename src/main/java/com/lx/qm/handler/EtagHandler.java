/*
 * Extracts only etag, status and sys_time from the "success" object into a ReturnBean; without
 * that object the bean is returned with those fields unset.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.ReturnBean;

/**
 * @name etag返回解析
 * @description 用来解析json数据中的etag、状态和系统时间
 */
public class EtagHandler extends yBaseHandler
{
	@Override
	public Object parseJSON(String strContent) throws Exception
	{
		ReturnBean returnBean = new ReturnBean();
		yJsonNode jsonRoot = new yJsonNode(strContent);
		yJsonNode jsonSuccess = jsonRoot.getJSONObject("success");
		if (jsonSuccess != null)
		{
			returnBean.etag = jsonSuccess.getString("etag");
			returnBean.status = jsonSuccess.getString("status");
			returnBean.sys_time = jsonSuccess.getString("sys_time");
		}

		return returnBean;
	}
}
