/*
 * Parses a service's content listing into a ServiceContentListBean. parseJSON copies the header
 * fields from "success", then the service details from its "service" object. It then uses
 * content_count to read "content" either as an array or as a single object, turning each item into
 * a NewsServiceListBean. The list is attached to the bean before it is filled, so callers get an
 * empty list rather than none whenever "service" is present.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.NewsServiceListBean;
import com.lx.qm.bean.ServiceContentListBean;

import java.util.ArrayList;

public class ServiceContentListHandler extends yBaseHandler{

	@Override
	public Object parseJSON(String buffer) throws Exception {
		// Returned in every case; without "success" only a bean with unset fields comes back.
		ServiceContentListBean serviceContentListBean = new ServiceContentListBean();
		yJsonNode root = new yJsonNode(buffer);
		yJsonNode jsonContent = root.getJSONObject("success");
		ArrayList<NewsServiceListBean> newsServiceList;
		if(jsonContent != null){
			serviceContentListBean.etag = jsonContent.getString("etag");
			serviceContentListBean.status = jsonContent.getString("status");
			serviceContentListBean.pic_server = jsonContent.getString("pic_server");
			serviceContentListBean.sys_time = jsonContent.getString("sys_time");
			
			yJsonNode jsonService = jsonContent.getJSONObject("service");
			// When "service" is missing, newsServiceList is never assigned on the bean.
			if(jsonService != null){
				serviceContentListBean.service_id = jsonService.getString("service_id");
				serviceContentListBean.service_name = jsonService.getString("service_name");
				serviceContentListBean.service_desc = jsonService.getString("service_desc");
				serviceContentListBean.service_ico = jsonService.getString("service_ico");
				serviceContentListBean.content_total = jsonService.getString("content_total");
				serviceContentListBean.target_user = jsonService.getString("target_user");
				serviceContentListBean.order_count = jsonService.getString("order_count");
				yJsonNode jsonServiceArray;
				yJsonNode jsonNews;
				int newsSize;
				// content_count only picks the JSON form: above 1 reads an array, 1 reads a single
				// object, and 0 or a negative value leaves the list empty.
				int count = jsonService.getInt("content_count");
				newsServiceList = new ArrayList<NewsServiceListBean>();
				// Assigned before filling, so later add calls show up through the bean's field.
				serviceContentListBean.newsServiceList = newsServiceList;
				if(count > 1){
					jsonServiceArray = jsonService.getJSONArray("content");
					if(jsonServiceArray != null){
						// The array length, not content_count, sets how many items are read; a
						// count of 5 with a 3-element array yields 3 items.
						newsSize = jsonServiceArray.getArraylength();
						for (int i = 0; i < newsSize; i++) {
							NewsServiceListBean newsServiceListBean = new NewsServiceListBean();
							jsonNews = jsonServiceArray.getJSONObject(i);
							// A null element is skipped, so the list can be shorter than the
							// array.
							if(jsonNews != null){
								newsServiceListBean.news_title = jsonNews.getString("news_title");
								newsServiceListBean.s_content_id = jsonNews.getString("s_content_id");
								newsServiceListBean.content_type = jsonNews.getString("content_type");
								newsServiceListBean.news_pic1 = jsonNews.getString("news_pic1");
								newsServiceListBean.comments_counts = jsonNews.getString("comments_count");
								newsServiceListBean.publish_time = jsonNews.getString("publish_time");
								
								newsServiceList.add(newsServiceListBean);
							}
						}
					}
				}else if(count > 0){
					NewsServiceListBean newsServiceListBean = new NewsServiceListBean();
					jsonNews = jsonService.getJSONObject("content");
					if(jsonNews != null){
						newsServiceListBean.s_content_id = jsonNews.getString("s_content_id");
						newsServiceListBean.news_title = jsonNews.getString("news_title");
						newsServiceListBean.content_type = jsonNews.getString("content_type");
						newsServiceListBean.news_pic1 = jsonNews.getString("news_pic1");
						// Both the single-object and array forms read comments_count into
						// comments_counts.
						newsServiceListBean.comments_counts = jsonNews.getString("comments_count");
						newsServiceListBean.publish_time = jsonNews.getString("publish_time");
						
						// A null "content" object adds nothing, leaving the list empty.
						newsServiceList.add(newsServiceListBean);
					}
				}
			}
		}
		return serviceContentListBean;
	}

}
