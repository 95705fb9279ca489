/*
 * Turns an activation response into an ActiveBean. Under the "success" object it takes uid, the
 * "users" group and three flags (sms_center, new_student, open_new_student), and turns each user
 * entry into a UserInfoBean. The users group carries a count string that selects the shape: above
 * 1, the "user" key is read as an array; at exactly 1, it is read as a single object. A missing
 * "success" node yields an ActiveBean with no fields set. No user list is assigned when "users" is
 * absent or the count is zero or below.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.frame.utils.yLog;
import com.lx.qm.bean.ActiveBean;
import com.lx.qm.bean.UserInfoBean;

import java.util.ArrayList;

/**
 * @name激活解析类
 * @description 用来解析json数据为激活数据
 */
public class ActiveHandler extends yBaseHandler
{
	@Override
	public Object parseJSON(String strContent) throws Exception
	{
		// Created before any parsing so a bean is returned even when the response has no "success"
		// node.
		ActiveBean activeBean = new ActiveBean();
		yJsonNode jsonRoot = new yJsonNode(strContent);
		yJsonNode jsonSuccess = jsonRoot.getJSONObject("success");
		if (jsonSuccess != null)
		{
			String count = jsonSuccess.getString("uid");
			jsonSuccess.getString("pic_server");
			activeBean.uid = count;
			yJsonNode jsonCount = jsonSuccess.getJSONObject("users");
			if (jsonCount != null)
			{
				// count arrives as a string; Integer.parseInt below throws NumberFormatException
				// for an empty or non-numeric value, which leaves parseJSON through its throws
				// clause.
				String mcount = jsonCount.getString("count");
				activeBean.count = jsonCount.getString("count");
				// Example: count "3" takes this branch and loops i = 0..2 over the "user" array,
				// "1" takes the single-object branch, and "0" takes neither and leaves
				// userInfoList unset.
				if (1 < Integer.parseInt(mcount))
				{
					yJsonNode jsonArray = jsonCount.getJSONArray("user");
					// The loop bound comes from the declared count, not from the array's own
					// length.
					int jsonlen = Integer.parseInt(mcount);
					ArrayList<UserInfoBean> usersInfo = new ArrayList<UserInfoBean>();
					// If the "user" array is missing, an empty list is still assigned to
					// userInfoList below.
					if (jsonArray != null)
					{
						for (int i = 0 ; i < jsonlen ; i++)
						{
							yJsonNode jsonuser = jsonArray.getJSONObject(i);
							UserInfoBean userInfoBean = new UserInfoBean();
							// A null entry still produces a UserInfoBean with no fields read, and
							// it is logged and added, so whenever the array exists the list holds
							// exactly count beans.
							if (jsonuser != null)
							{
								userInfoBean.user_status = jsonuser
										.getString("user_status");
								userInfoBean.pic_server = jsonuser
										.getString("pic_server");
								userInfoBean.user_pic = jsonuser
										.getString("user_pic");
								userInfoBean.cuser_id = jsonuser
										.getString("cuser_id");
								userInfoBean.client_name = jsonuser
										.getString("client_name");
								userInfoBean.user_code = jsonuser
										.getString("user_code");
								userInfoBean.user_name = jsonuser
										.getString("user_name");
								userInfoBean.school_id = jsonuser
										.getString("school_id");
								userInfoBean.usertoken = jsonuser
										.getString("usertoken");
								userInfoBean.user_gender = jsonuser
										.getString("user_gender");
								userInfoBean.department = jsonuser
										.getString("department");
								userInfoBean.user_phone = jsonuser
										.getString("user_phone");
								userInfoBean.school_time = jsonuser
										.getString("school_time");
								userInfoBean.school_name = jsonuser
										.getString("school_name");
								userInfoBean.user_regphone = jsonuser
										.getString("user_regphone");
								userInfoBean.qq = jsonuser.getString("qq");
								userInfoBean.user_email = jsonuser
										.getString("user_email");
								userInfoBean.user_hometown = jsonuser
										.getString("user_hometown");
								userInfoBean.user_league = jsonuser
										.getString("user_league");
								userInfoBean.user_verify = jsonuser
										.getString("user_verify");
								userInfoBean.reg_time = jsonuser
										.getString("reg_time");
								userInfoBean.order_services = jsonuser
										.getString("order_services");
								userInfoBean.reg_status = jsonuser
										.getString("reg_status");
							}
							// Logs one line per entry with the parsed user name.
							yLog.i("WebViewDetailActivity" ,
									"handler:" + userInfoBean.user_name);
							usersInfo.add(userInfoBean);
						}

					}
					activeBean.userInfoList = usersInfo;
				}
				else if (1 == Integer.parseInt(mcount))
				{
					// With one user, "user" is read as an object; if it is absent, userInfoList
					// stays unset rather than becoming an empty list.
					yJsonNode jsonuser = jsonCount.getJSONObject("user");
					ArrayList<UserInfoBean> usersInfo = new ArrayList<UserInfoBean>();
					UserInfoBean userInfoBean = new UserInfoBean();
					if (jsonuser != null)
					{
						userInfoBean.user_status = jsonuser
								.getString("user_status");
						userInfoBean.pic_server = jsonuser
								.getString("pic_server");
						userInfoBean.user_pic = jsonuser.getString("user_pic");
						userInfoBean.cuser_id = jsonuser.getString("cuser_id");
						userInfoBean.client_name = jsonuser
								.getString("client_name");
						userInfoBean.user_code = jsonuser
								.getString("user_code");
						userInfoBean.user_name = jsonuser
								.getString("user_name");
						userInfoBean.school_id = jsonuser
								.getString("school_id");
						userInfoBean.usertoken = jsonuser
								.getString("usertoken");
						userInfoBean.user_gender = jsonuser
								.getString("user_gender");
						userInfoBean.department = jsonuser
								.getString("department");
						userInfoBean.user_phone = jsonuser
								.getString("user_phone");
						userInfoBean.school_time = jsonuser
								.getString("school_time");
						userInfoBean.user_regphone = jsonuser
								.getString("user_regphone");
						userInfoBean.qq = jsonuser.getString("qq");
						userInfoBean.user_email = jsonuser
								.getString("user_email");
						userInfoBean.user_hometown = jsonuser
								.getString("user_hometown");
						userInfoBean.user_league = jsonuser
								.getString("user_league");
						userInfoBean.user_verify = jsonuser
								.getString("user_verify");
						userInfoBean.reg_time = jsonuser.getString("reg_time");
						userInfoBean.order_services = jsonuser
								.getString("order_services");
						userInfoBean.reg_status = jsonuser
								.getString("reg_status");
						userInfoBean.school_name = jsonuser
								.getString("school_name");
						usersInfo.add(userInfoBean);
						activeBean.userInfoList = usersInfo;
					}
				}
			}
			// These three flags are read whenever "success" exists, whether or not "users" was
			// present.
			activeBean.sms_center = jsonSuccess.getString("sms_center");
			activeBean.new_student = jsonSuccess.getString("new_student");
			activeBean.open_new_student = jsonSuccess
					.getString("open_new_student");
		}

		return activeBean;
	}
}
