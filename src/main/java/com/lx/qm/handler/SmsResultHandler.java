/*
 * Parses the reply to an SMS request into an SmsResultBean. Status, phone, message and checksum
 * come from the "success" object. The account data in its nested "user" object, plus the top-level
 * pic_server, go into a UserInfoBean that is attached to the result.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.SmsResultBean;
import com.lx.qm.bean.UserInfoBean;

public class SmsResultHandler extends yBaseHandler{
	@Override
	public Object parseJSON(String buffer) throws Exception {
		yJsonNode root = new yJsonNode(buffer);
		yJsonNode jsonContent = root.getJSONObject("success");
		SmsResultBean smsResultBean = new SmsResultBean();
		// The UserInfoBean is built up front so pic_server can be stored on it even when the reply
		// has no "user" object.
		UserInfoBean userInfoBean = new UserInfoBean();
		if (null != jsonContent) {
			smsResultBean.status = jsonContent.getString("status");
			// pic_server sits at the top level of the reply, not under user, but it is kept with
			// the user data.
			userInfoBean.pic_server = jsonContent.getString("pic_server");
			smsResultBean.user_phone = jsonContent.getString("user_phone");
			smsResultBean.message = jsonContent.getString("message");
			smsResultBean.checksum = jsonContent.getString("checksum");
			yJsonNode userInfo = jsonContent.getJSONObject("user");
			if (null != userInfo) {
				userInfoBean.user_status = userInfo.getString("user_status");//用户信息的user存放在userInfoBean中
				userInfoBean.user_pic = userInfo.getString("user_pic");
				userInfoBean.user_big_pic = userInfo.getString("user_big_pic");
				userInfoBean.cuser_id = userInfo.getString("cuser_id");
				userInfoBean.client_name = userInfo.getString("client_name");
				userInfoBean.user_code = userInfo.getString("user_code");
				userInfoBean.user_name = userInfo.getString("user_name");
				userInfoBean.school_id = userInfo.getString("school_id");
				userInfoBean.usertoken = userInfo.getString("usertoken");
				userInfoBean.user_gender = userInfo.getString("user_gender");
				userInfoBean.department = userInfo.getString("department");
				// Both beans get a user_phone: the result's comes from the top level and this one
				// from the user object, each read on its own.
				userInfoBean.user_phone = userInfo.getString("user_phone");
				userInfoBean.school_time = userInfo.getString("school_time");
				userInfoBean.user_regphone = userInfo.getString("user_regphone");
				userInfoBean.qq = userInfo.getString("qq");
				userInfoBean.user_email = userInfo.getString("user_email");
				userInfoBean.user_hometown = userInfo.getString("user_hometown");
				userInfoBean.user_league = userInfo.getString("user_league");
				userInfoBean.user_verify = userInfo.getString("user_verify");
				userInfoBean.reg_time = userInfo.getString("reg_time");
				userInfoBean.order_services = userInfo.getString("order_services");
				userInfoBean.reg_status = userInfo.getString("reg_status");
				userInfoBean.school_name = userInfo.getString("school_name");
			}
			// Attached whenever success exists, so a reply without user still carries a
			// UserInfoBean holding only pic_server; without success, userInfoBean is not set here.
			smsResultBean.userInfoBean = userInfoBean;
		}
		return smsResultBean;
	}
}
