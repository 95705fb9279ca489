/*
 * Reads the "success" object of a version-check response and copies seven string fields into a new
 * VerUpdateBean, among them the client version, upgrade message, upgrade type and download URL.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.VerUpdateBean;

/** 
 * @ClassName: VerUpdateHandler 
 */
public class VerUpdateHandler extends yBaseHandler{

	@Override
	public Object parseJSON(String response) throws Exception {
		VerUpdateBean bean=new VerUpdateBean();
		yJsonNode object=new yJsonNode(response);
		yJsonNode json=object.getJSONObject("success");
		String file_server=json.getString("file_server");
		bean.file_server=file_server;
		String school_id=json.getString("school_id");
		bean.school_id=school_id;
		String platform=json.getString("platform");
		bean.platform=platform;
		String client_v=json.getString("client_v");
		bean.client_v=client_v;
		String upgrademess=json.getString("upgrademess");
		bean.upgrademess=upgrademess;
		String upgrade_type=json.getString("upgrade_type");
		bean.upgrade_type=upgrade_type;
		String download_url=json.getString("download_url");
		bean.download_url=download_url;
		return bean;
	}

}
