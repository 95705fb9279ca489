/*
 * Maps an activity-detail response into one ActivityDetailBean by reading nested objects in order.
 * First "success" gives etag, status, pic_server and sys_time, then "service" gives the service
 * identity. Next "activity" gives the activity's text, times and counters, and finally the "pic"
 * group gives the image names. Each level is read only if its parent exists, so a missing node
 * leaves the deeper fields unset and the bean is still returned.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.ActivityDetailBean;

import java.util.ArrayList;

/**
 * @name活动详情解析类
 * @description 用来解析json数据为活动详情
 */
public class ActivityDetailHandler extends yBaseHandler
{
	@Override
	public Object parseJSON(String strContent) throws Exception
	{
		ActivityDetailBean activityDetailBean = new ActivityDetailBean();
		yJsonNode jsonRoot = new yJsonNode(strContent);
		yJsonNode jsonActivityDetail = jsonRoot.getJSONObject("success");
		if (jsonActivityDetail != null)
		{
			activityDetailBean.etag = jsonActivityDetail.getString("etag");// 看数据是否要更新
			activityDetailBean.status = jsonActivityDetail.getString("status");// 判断用户状态
			activityDetailBean.pic_server = jsonActivityDetail
					.getString("pic_server");
			activityDetailBean.sys_time = jsonActivityDetail
					.getString("sys_time");// 返回时间
			yJsonNode jsonService = jsonActivityDetail.getJSONObject("service");
			if (jsonService != null)
			{
				activityDetailBean.service_id = jsonService
						.getString("service_id");
				activityDetailBean.service_name = jsonService
						.getString("service_name");
				activityDetailBean.service_ico = jsonService
						.getString("service_ico");
				activityDetailBean.provider_name = jsonService
						.getString("provider_name");
				// Every activity value, counters included, is kept as the raw string from the
				// response.
				yJsonNode jsonActivity = jsonService.getJSONObject("activity");
				if (jsonActivity != null)
				{

					activityDetailBean.activity_name = jsonActivity
							.getString("activity_name");
					activityDetailBean.s_content_id = jsonActivity
							.getString("s_content_id");
					activityDetailBean.content_type = jsonActivity
							.getString("content_type");
					activityDetailBean.activity_desc = jsonActivity
							.getString("activity_desc");
					activityDetailBean.activity_addr = jsonActivity
							.getString("activity_addr");
					activityDetailBean.activity_pic = jsonActivity
							.getString("activity_pic");
					activityDetailBean.comment_permiss = jsonActivity
							.getString("comment_permiss");
					activityDetailBean.start_time = jsonActivity
							.getString("start_time");
					activityDetailBean.end_time = jsonActivity
							.getString("end_time");
					activityDetailBean.show_date = jsonActivity
							.getString("show_date");
					activityDetailBean.publish_time = jsonActivity
							.getString("publish_time");
					activityDetailBean.view_count = jsonActivity
							.getString("view_count");
					activityDetailBean.comments_count = jsonActivity
							.getString("comments_count");
					activityDetailBean.page_view = jsonActivity
							.getString("page_view");
					yJsonNode jsonNewsPic = jsonActivity
							.getJSONObject("pic");
					if (jsonNewsPic != null)
					{
						// The pic count is read as an int and decides the shape of news_pic: above
						// 1 it is an array indexed up to count, at exactly 1 it is a single
						// string, and at 0 or less no entries are read.
						int newsPicCount = jsonNewsPic.getInt("count");
						ArrayList<String> lstNewsPic = new ArrayList<String>();
						// The list is attached before it is filled, so a present "pic" node always
						// yields a non-null picList, empty when the count is 0.
						activityDetailBean.picList = lstNewsPic;
						if (newsPicCount > 1)
						{
							yJsonNode arrayJsonNewsPic = jsonNewsPic
									.getJSONArray("news_pic");
							// Example: count 2 adds news_pic[0] and news_pic[1]; the bound is the
							// count, not the array length.
							for (int i = 0; i < newsPicCount; i++)
							{
								lstNewsPic
										.add(arrayJsonNewsPic.getString(i));
							}
						}
						else if (newsPicCount == 1)
						{
							lstNewsPic.add(jsonNewsPic
									.getString("news_pic"));
						}
					}
				}
			}
		}
		return activityDetailBean;
	}

}
