/*
 * Parses a paged message list response into a MessageListBean that holds one MessageItemBean per
 * recomment entry. The top-level fields come from the success object. messageList is created and
 * attached as soon as success exists, so callers get an empty list rather than none when count is
 * 0. The count field selects the shape of recomment: an array when above 1, a single object when
 * exactly 1. Both branches copy the same nineteen fields, so a field added to one must also be
 * added to the other.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.MessageItemBean;
import com.lx.qm.bean.MessageListBean;

import java.util.ArrayList;

public class MessageHandler extends yBaseHandler{

	@Override
	public Object parseJSON(String buffer) throws Exception {
		MessageListBean messageListBean = new MessageListBean();
		yJsonNode json = new yJsonNode(buffer);
		// This local variable shadows the type name yJsonNode. Later declarations such as
		// messageListJson still compile, because Java resolves a name in a type position only
		// among types, while yJsonNode.getXxx calls resolve to this variable.
		yJsonNode yJsonNode = json.getJSONObject("success");
		if (yJsonNode != null) {
			messageListBean.etag = yJsonNode.getString("etag");
			messageListBean.pic_server = yJsonNode.getString("pic_server");
			messageListBean.status = yJsonNode.getString("status");
			messageListBean.total_page = yJsonNode.getString("total_page");
			ArrayList<MessageItemBean> messageList = new ArrayList<MessageItemBean>();
			messageListBean.messageList = messageList;
			// For example, count 3 takes the array branch, count 1 takes the single-object branch,
			// and count 0 or a negative value leaves the list empty.
			int yCount = yJsonNode.getInt("count");
			if (yCount > 1) {
				yJsonNode messageListJson = yJsonNode.getJSONArray("recomment");
				// Unlike count, the loop is bounded by the array's own length, so the number of
				// items added equals the array size.
				int messageListSize = messageListJson.getArraylength();
				for (int i = 0; i < messageListSize; i++) {
					MessageItemBean messageItemBean = new MessageItemBean();
					yJsonNode jsonMessage = messageListJson.getJSONObject(i);
					messageItemBean.id = jsonMessage.getString("id");
					messageItemBean.comment_id = jsonMessage.getString("comment_id");
					messageItemBean.cuser_id = jsonMessage.getString("cuser_id");
					messageItemBean.user_name = jsonMessage.getString("user_name");
					messageItemBean.comments = jsonMessage.getString("comments");
					messageItemBean.report_content = jsonMessage.getString("report_content");
					messageItemBean.content_id = jsonMessage.getString("content_id");
					messageItemBean.content_type = jsonMessage.getString("content_type");
					messageItemBean.to_userid = jsonMessage.getString("to_userid");
					messageItemBean.to_username = jsonMessage.getString("to_username");
					messageItemBean.user_pic = jsonMessage.getString("user_pic");
					messageItemBean.news_title = jsonMessage.getString("news_title");
					messageItemBean.from = jsonMessage.getString("from");
					messageItemBean.prompt_status = jsonMessage.getString("prompt_status");
					messageItemBean.show_date = jsonMessage.getString("show_date");
					messageItemBean.attitude_tag = jsonMessage.getString("attitude_tag");
					messageItemBean.report_pic = jsonMessage.getString("report_pic");
					messageItemBean.service_id = jsonMessage.getString("service_id");
					messageItemBean.from_type = jsonMessage.getString("from_type");
					messageList.add(messageItemBean);
				}
			}  else if (yCount == 1) {
				yJsonNode jsonMessage = yJsonNode.getJSONObject("recomment");
				// If recomment is not an object, this check leaves messageList empty instead of
				// adding an item.
				if (jsonMessage != null) {
					MessageItemBean messageItemBean = new MessageItemBean();
					messageItemBean.id = jsonMessage.getString("id");
					messageItemBean.comment_id = jsonMessage.getString("comment_id");
					messageItemBean.cuser_id = jsonMessage.getString("cuser_id");
					messageItemBean.user_name = jsonMessage.getString("user_name");
					messageItemBean.comments = jsonMessage.getString("comments");
					messageItemBean.report_content = jsonMessage.getString("report_content");
					messageItemBean.content_id = jsonMessage.getString("content_id");
					messageItemBean.content_type = jsonMessage.getString("content_type");
					messageItemBean.to_userid = jsonMessage.getString("to_userid");
					messageItemBean.to_username = jsonMessage.getString("to_username");
					messageItemBean.user_pic = jsonMessage.getString("user_pic");
					messageItemBean.news_title = jsonMessage.getString("news_title");
					messageItemBean.from = jsonMessage.getString("from");
					messageItemBean.prompt_status = jsonMessage.getString("prompt_status");
					messageItemBean.show_date = jsonMessage.getString("show_date");
					messageItemBean.attitude_tag = jsonMessage.getString("attitude_tag");
					messageItemBean.report_pic = jsonMessage.getString("report_pic");
					messageItemBean.service_id = jsonMessage.getString("service_id");
					messageItemBean.from_type = jsonMessage.getString("from_type");
					messageList.add(messageItemBean);
				}
				
			} 
		}

		return messageListBean;
	}
}
