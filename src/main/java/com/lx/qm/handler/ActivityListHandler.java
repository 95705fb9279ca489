/*
 * Builds an ActivityListBean from a paged activity-list response. "success" gives etag, status,
 * pic_server and sys_time, its "service" node gives the service fields and paging totals, and
 * "content" gives one ActivityBean per activity. The integer count under "service" selects whether
 * content is an array (above 1) or a single object (exactly 1). Without a "service" node
 * activityList stays unset; with one it is always a list, possibly empty.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.ActivityBean;
import com.lx.qm.bean.ActivityListBean;

import java.util.ArrayList;

/**
 * @name活动列表解析类
 * @description 用来解析json数据为活动列表
 */
public class ActivityListHandler extends yBaseHandler
{
	@Override
	public Object parseJSON(String strContent) throws Exception
	{
		ActivityListBean activityListBean = new ActivityListBean();
		yJsonNode jsonRoot = new yJsonNode(strContent);
		yJsonNode jsonActivityList = jsonRoot.getJSONObject("success");
		if (jsonActivityList != null)
		{
			activityListBean.etag = jsonActivityList.getString("etag");// 看数据是否要更新
			activityListBean.status = jsonActivityList.getString("status");// 判断用户状态
			activityListBean.pic_server = jsonActivityList
					.getString("pic_server");
			activityListBean.sys_time = jsonActivityList.getString("sys_time");// 返回时间
			yJsonNode jsonService = jsonActivityList.getJSONObject("service");
			if (jsonService != null)
			{
				activityListBean.service_id = jsonService
						.getString("service_id");
				activityListBean.service_name = jsonService
						.getString("service_name");
				activityListBean.service_desc = jsonService
						.getString("service_desc");
				activityListBean.service_ico = jsonService
						.getString("service_ico");
				activityListBean.content_total = jsonService
						.getString("content_total");
				activityListBean.total_page = jsonService
						.getString("total_page");
				// count decides the branch below: 5 reads an array, 1 reads one object, and 0 or a
				// negative value adds nothing.
				int contentCount = jsonService.getInt("count");
				ArrayList<ActivityBean> activityListBeans = new ArrayList<ActivityBean>();
				// Assigned before filling, so the bean holds the same list object that the
				// branches add to.
				activityListBean.activityList = activityListBeans;
				if (contentCount > 1)
				{
					yJsonNode jsonContentArray = jsonService
							.getJSONArray("content");
					if (jsonContentArray != null)
					{
						// Here the loop follows the array's actual length, so the declared count
						// only picks the branch.
						int jsonContentLen = jsonContentArray.getArraylength();
						for (int i = 0; i < jsonContentLen; i++)
						{
							// A bean is created for every index but only added when its entry
							// exists.
							ActivityBean activityBean = new ActivityBean();
							yJsonNode jsonContent = jsonContentArray
									.getJSONObject(i);
							// Null entries are skipped, so the list can be shorter than the array.
							if (jsonContent != null)
							{
								activityBean.activity_name = jsonContent
										.getString("activity_name");
								activityBean.s_content_id = jsonContent
										.getString("s_content_id");
								activityBean.content_type = jsonContent
										.getString("content_type");
								activityBean.activity_addr = jsonContent
										.getString("activity_addr");
								activityBean.start_time = jsonContent
										.getString("start_time");
								activityBean.end_time = jsonContent
										.getString("end_time");
								activityBean.date_tag = jsonContent
										.getString("date_tag");
								activityBean.show_date = jsonContent
										.getString("show_date");
								activityListBeans.add(activityBean);
							}
						}
					}
				}
				else if (contentCount > 0)
				{
					ActivityBean activityBean = new ActivityBean();
					yJsonNode jsonContent = jsonService
							.getJSONObject("content");
					// A missing object leaves the list empty.
					if (jsonContent != null)
					{
						activityBean.activity_name = jsonContent
								.getString("activity_name");
						activityBean.s_content_id = jsonContent
								.getString("s_content_id");
						activityBean.content_type = jsonContent
								.getString("content_type");
						activityBean.activity_addr = jsonContent
								.getString("activity_addr");
						activityBean.start_time = jsonContent
								.getString("start_time");
						activityBean.date_tag = jsonContent
								.getString("date_tag");
						activityBean.end_time = jsonContent
								.getString("end_time");
						activityBean.show_date = jsonContent
								.getString("show_date");
						activityListBeans.add(activityBean);
					}
				}
			}
		}
		return activityListBean;
	}
}
