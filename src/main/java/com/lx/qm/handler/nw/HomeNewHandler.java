/*
 * Turns the home feed response into a HomeBean: header fields are copied as strings from the
 * "success" object. When its numeric count is above zero, each entry of items.item becomes a
 * HomeServiceBean. That bean holds the entry's "service" fields plus a nested contentBean filled
 * from its "news" fields. A missing "success" node yields an empty bean, and with count at zero or
 * below this method attaches no list.
 */
package com.lx.qm.handler.nw;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.HomeBean;
import com.lx.qm.bean.HomeServiceBean;

import java.util.ArrayList;

public class HomeNewHandler extends yBaseHandler {

	@Override
	public Object parseJSON(String xmlStr) throws Exception {

		HomeBean homeBean = new HomeBean();
		yJsonNode json = new yJsonNode(xmlStr);

		yJsonNode successNode = json.getJSONObject("success");

		if (successNode != null) {
			homeBean.etag  = successNode.getString("etag");
			homeBean.status = successNode.getString("status");
			homeBean.sys_time = successNode.getString("sys_time");
			homeBean.log_tag = successNode.getString("log_tag");
			homeBean.pic_server = successNode.getString("pic_server");
			homeBean.total_page = successNode.getString("total_page");
			homeBean.count = successNode.getString("count");
			homeBean.sms_center  = successNode.getString("sms_center");
			homeBean.report_tag = successNode.getString("report_tag");
			homeBean.report_tag  = successNode.getString("report_tag");
			homeBean.report_service_id = successNode.getString("report_service_id");

			// count is read a second time, as a number, only to decide whether items are parsed;
			// the string copy above is what the bean keeps.
			int count = successNode.getInt("count");

			if (count > 0) {
				/*****************************************  item ***********************************************************/

				yJsonNode itemsNode = successNode.getJSONObject("items");
				yJsonNode itemNode = itemsNode.getJSONArray("item");

				// The list is attached before the item array is checked, so a missing item array
				// still leaves the bean with an empty, non-null list.
				ArrayList<HomeServiceBean> homeServiceList = new ArrayList<HomeServiceBean>();
				homeBean.homeServiceList = homeServiceList;

				if (itemNode != null) {
					int number = itemNode.getArraylength();

					for (int i = 0; i < number; i++) {

						yJsonNode item = itemNode.getJSONObject(i);
						yJsonNode serviceNode = item.getJSONObject("service");
						yJsonNode newsNode = item.getJSONObject("news");

						// Each array element yields exactly one bean, even when it has neither
						// "service" nor "news"; such a bean keeps its default values, so list
						// positions line up with the array.
						HomeServiceBean homeServiceBean = new HomeServiceBean();

						// service
						if (serviceNode != null) {
							homeServiceBean.school_id = serviceNode.getString("school_id");
							homeServiceBean.same_school = serviceNode.getString("same_school");
							homeServiceBean.service_id = serviceNode.getString("service_id");
							homeServiceBean.service_name = serviceNode.getString("service_name");
							homeServiceBean.provider_name = serviceNode.getString("provider_name");
							homeServiceBean.comment_permiss = serviceNode.getString("comment_permiss");
							homeServiceBean.service_category = serviceNode.getString("service_category");
							homeServiceBean.service_ico = serviceNode.getString("service_ico");
						}

						// content
						if (newsNode != null) {
							// News fields are written straight into contentBean, so a new
							// HomeServiceBean must already hold a non-null contentBean.
							homeServiceBean.contentBean.news_title = newsNode.getString("news_title");
							homeServiceBean.contentBean.s_content_id = newsNode.getString("s_content_id");
							homeServiceBean.contentBean.content_type = newsNode.getString("content_type");
							homeServiceBean.contentBean.comment_permiss = newsNode.getString("comment_permiss");
							homeServiceBean.contentBean.page_view = newsNode.getString("page_view");
							homeServiceBean.contentBean.news_content = newsNode.getString("news_content");
							homeServiceBean.contentBean.show_date = newsNode.getString("show_date");
							homeServiceBean.contentBean.publish_time = newsNode.getString("publish_time");
							homeServiceBean.contentBean.publish_time_text = newsNode.getString("publish_time_text");
							homeServiceBean.contentBean.view_count = newsNode.getString("view_count");
							homeServiceBean.contentBean.attitude_count = newsNode.getString("attitude_count");
							homeServiceBean.contentBean.comments_count = newsNode.getString("comments_count");
							homeServiceBean.contentBean.is_my_attitude = newsNode.getString("is_my_attitude");
							homeServiceBean.contentBean.qmcms_status = newsNode.getString("qmcms_status");
							homeServiceBean.contentBean.qmer_status = newsNode.getString("qmer_status");
							homeServiceBean.contentBean.news_pic1_n = newsNode.getString("news_pic1_n");
							homeServiceBean.contentBean.news_pic1 = newsNode.getString("news_pic1");
						}

						homeServiceList.add(homeServiceBean);

					}

					// Returns the same homeBean as the final return; leaving here only skips the
					// remaining checks.
					return homeBean;
				}
			}
		}
		return homeBean;
	}
}
