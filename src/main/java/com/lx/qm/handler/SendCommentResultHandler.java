/*
 * Reads the result of sending a comment (code, cuser_id, comment_id, message) from the "success"
 * object into a SendCommentBean.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.SendCommentBean;

public class SendCommentResultHandler extends yBaseHandler{

	@Override
	public Object parseJSON(String buffer) throws Exception {
		yJsonNode root = new yJsonNode(buffer);
		yJsonNode jsonContent = root.getJSONObject("success");
		SendCommentBean sendCommentBean = new SendCommentBean();
		// Without "success", an empty bean with unset fields is returned instead of null.
		if(jsonContent != null){
			sendCommentBean.code = jsonContent.getString("code");
			sendCommentBean.cuser_id = jsonContent.getString("cuser_id");
			sendCommentBean.comment_id = jsonContent.getString("comment_id");
			sendCommentBean.message = jsonContent.getString("message");
		}
		return sendCommentBean;
	}

}
