/*
 * Converts a JSON response into a HomeBean. It reads header values from "success", then a list of
 * HomeServiceBean entries from "index_service", each holding a list of ContentBean items. Counts
 * are read with getInt. A count above 1 reads the key as an array iterated by its actual length; a
 * count of exactly 1 reads it as a single object; zero or less adds nothing. The service list and
 * each content list are attached to their parent before any counting. So they exist, possibly
 * empty, whenever their parent object was found.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.frame.utils.yLog;
import com.lx.qm.bean.ContentBean;
import com.lx.qm.bean.HomeBean;
import com.lx.qm.bean.HomeServiceBean;

import java.util.ArrayList;

public class HomeHandler extends yBaseHandler {
	
	@Override
	public Object parseJSON(String buffer) throws Exception {
		HomeBean result = new HomeBean() ;
		
		// The entire raw response is logged at info level under the tag "report_ids" on every
		// call, before it is parsed.
		yLog.i("report_ids", buffer);
		
		yJsonNode root = new yJsonNode(buffer) ;
		yJsonNode content = root.getJSONObject("success") ;
		if(content != null){
			result.etag = content.getString("etag") ;
			result.status = content.getString("status") ;
			result.sys_time = content.getString("sys_time") ;
			result.log_tag = content.getString("log_tag") ;
			result.pic_server = content.getString("pic_server") ;
			result.sms_center = content.getString("sms_center") ;
			result.report_tag = content.getString("report_tag") ;
			// This value is overwritten below by index_service's own total_page when that object
			// exists. Only a response without index_service keeps this header value.
			result.total_page = content.getString("total_page") ;
			result.report_service_id = content.getString("report_service_id") ;
			
			yJsonNode index_service = content.getJSONObject("index_service") ;
			if(index_service != null){
				result.total_page = index_service.getString("total_page") ;
				
				ArrayList<HomeServiceBean> serviceList = new ArrayList<HomeServiceBean>() ;
				// The list is attached before the count is checked, so a count of zero or less
				// still leaves an empty, non-null homeServiceList.
				result.homeServiceList = serviceList ;
				
				// The count is taken as an int, unlike the string counts parsed elsewhere. For
				// example, 3 selects the array branch, 1 selects the single-object branch below,
				// and 0 adds nothing.
				int count = index_service.getInt("count") ;
				if(count > 1){
					yJsonNode jsonArrayService = index_service.getJSONArray("service") ;
					if(jsonArrayService != null){
						int arraylength = jsonArrayService.getArraylength() ;
						// The loop runs to the array's real length, not to count. A count of 5
						// with a three-element array builds three services.
						for (int i = 0; i < arraylength; i++) {
							yJsonNode service = jsonArrayService.getJSONObject(i) ;
							
							HomeServiceBean serviceBean = new HomeServiceBean() ;
							String update_count = service.getString("update_count") ;
							serviceBean.update_count = update_count ;
							
							serviceBean.service_id = service.getString("service_id") ;
							serviceBean.service_name = service.getString("service_name") ;
							serviceBean.service_ico = service.getString("service_ico") ;
							serviceBean.content_total = service.getString("content_total") ;
							serviceBean.target_user = service.getString("target_user") ;
							serviceBean.update_count = service.getString("update_count") ;
							
							int content_count = service.getInt("content_count") ;
							// content_count is both stored on the bean and used to pick how
							// "content" is read, using the same rule as the service count.
							serviceBean.content_count = content_count ;
							
							ArrayList<ContentBean> contentList = new ArrayList<ContentBean>() ;
							// The list is attached before branching, so a content_count of zero or
							// less leaves an empty contentList rather than none.
							serviceBean.contentList = contentList ;
							
							if(content_count > 1)
							{
								yJsonNode jsonArrayContent = service.getJSONArray("content") ;
								if(jsonArrayContent != null){
									int nconSize = jsonArrayContent.getArraylength() ;
									for (int k = 0; k < nconSize; k++) {
										yJsonNode concontent = jsonArrayContent.getJSONObject(k) ;
										
										ContentBean contentbean = new ContentBean() ;
										contentbean.news_title = concontent.getString("news_title") ;
										contentbean.s_content_id = concontent.getString("s_content_id") ;
										contentbean.content_type = concontent.getString("content_type") ;
										contentbean.news_pic1 = concontent.getString("news_pic1") ;
										contentbean.comments_counts = concontent.getString("comments_counts") ;
										contentbean.view_count = concontent.getString("view_count") ;
										contentbean.show_date = concontent.getString("show_date") ;
										contentbean.publish_time = concontent.getString("publish_time") ;
										contentbean.start_time = concontent.getString("start_time") ;
										contentbean.end_time = concontent.getString("end_time") ;
										contentbean.activity_addr = concontent.getString("activity_addr") ;
										contentbean.activity_name = concontent.getString("activity_name") ;
										contentbean.interactive_pic = concontent.getString("interactive_pic") ;
										contentbean.interactive_desc = concontent.getString("interactive_desc") ;
										contentbean.report_count = concontent.getString("report_count") ;
										contentbean.interactive_lable = concontent.getString("interactive_lable") ;
										contentbean.title = concontent.getString("title") ;
										contentList.add(contentbean) ;
									}
								}
							}
							else if(content_count > 0)
							{
								yJsonNode concontent = service.getJSONObject("content") ;
								ContentBean contentbean = new ContentBean() ;
								contentbean.news_title = concontent.getString("news_title") ;
								contentbean.s_content_id = concontent.getString("s_content_id") ;
								contentbean.content_type = concontent.getString("content_type") ;
								contentbean.news_pic1 = concontent.getString("news_pic1") ;
								contentbean.comments_counts = concontent.getString("comments_counts") ;
								contentbean.view_count = concontent.getString("view_count") ;
								contentbean.show_date = concontent.getString("show_date") ;
								contentbean.publish_time = concontent.getString("publish_time") ;
								contentbean.start_time = concontent.getString("start_time") ;
								contentbean.end_time = concontent.getString("end_time") ;
								contentbean.activity_addr = concontent.getString("activity_addr") ;
								contentbean.activity_name = concontent.getString("activity_name") ;
								contentbean.interactive_pic = concontent.getString("interactive_pic") ;
								contentbean.interactive_desc = concontent.getString("interactive_desc") ;
								contentbean.report_count = concontent.getString("report_count") ;
								contentbean.interactive_lable = concontent.getString("interactive_lable") ;
								contentbean.title = concontent.getString("title") ;
								contentList.add(contentbean) ;
							}
							
							// The service is added only after its contents are collected, so each
							// entry in homeServiceList is complete.
							serviceList.add(serviceBean) ;
						}
					}
				}
				else if(count > 0)
				{
					// With exactly one service, "service" is read as a single object. The steps
					// below repeat the loop body, so a change to the field mapping must be made in
					// both branches.
					yJsonNode service = index_service.getJSONObject("service") ;
					
					HomeServiceBean serviceBean = new HomeServiceBean() ;
					String update_count = service.getString("update_count") ;
					serviceBean.update_count = update_count ;
					
					serviceBean.service_id = service.getString("service_id") ;
					serviceBean.service_name = service.getString("service_name") ;
					serviceBean.service_ico = service.getString("service_ico") ;
					serviceBean.content_total = service.getString("content_total") ;
					serviceBean.target_user = service.getString("target_user") ;
					
					// Content items for the single service follow the same count rule and
					// empty-list behaviour as in the loop above.
					int content_count = service.getInt("content_count") ;
					serviceBean.content_count = content_count ;
					
					ArrayList<ContentBean> contentList = new ArrayList<ContentBean>() ;
					serviceBean.contentList = contentList ;
					
					if(content_count > 1)
					{
						yJsonNode jsonArrayContent = service.getJSONArray("content") ;
						if(jsonArrayContent != null){
							int nconSize = jsonArrayContent.getArraylength() ;
							for (int k = 0; k < nconSize; k++) {
								yJsonNode concontent = jsonArrayContent.getJSONObject(k) ;
								
								ContentBean contentbean = new ContentBean() ;
								contentbean.news_title = concontent.getString("news_title") ;
								contentbean.s_content_id = concontent.getString("s_content_id") ;
								contentbean.content_type = concontent.getString("content_type") ;
								contentbean.news_pic1 = concontent.getString("news_pic1") ;
								contentbean.comments_counts = concontent.getString("comments_counts") ;
								contentbean.view_count = concontent.getString("view_count") ;
								contentbean.show_date = concontent.getString("show_date") ;
								contentbean.publish_time = concontent.getString("publish_time") ;
								contentbean.start_time = concontent.getString("start_time") ;
								contentbean.end_time = concontent.getString("end_time") ;
								contentbean.activity_addr = concontent.getString("activity_addr") ;
								contentbean.activity_name = concontent.getString("activity_name") ;
								contentbean.interactive_pic = concontent.getString("interactive_pic") ;
								contentbean.interactive_desc = concontent.getString("interactive_desc") ;
								contentbean.report_count = concontent.getString("report_count") ;
								contentbean.interactive_lable = concontent.getString("interactive_lable") ;
								contentbean.title = concontent.getString("title") ;
								contentList.add(contentbean) ;
							}
						}
					}
					else if(content_count > 0)
					{
						yJsonNode concontent = service.getJSONObject("content") ;
						ContentBean contentbean = new ContentBean() ;
						contentbean.news_title = concontent.getString("news_title") ;
						contentbean.s_content_id = concontent.getString("s_content_id") ;
						contentbean.content_type = concontent.getString("content_type") ;
						contentbean.news_pic1 = concontent.getString("news_pic1") ;
						contentbean.comments_counts = concontent.getString("comments_counts") ;
						contentbean.view_count = concontent.getString("view_count") ;
						contentbean.show_date = concontent.getString("show_date") ;
						contentbean.publish_time = concontent.getString("publish_time") ;
						contentbean.start_time = concontent.getString("start_time") ;
						contentbean.end_time = concontent.getString("end_time") ;
						contentbean.activity_addr = concontent.getString("activity_addr") ;
						contentbean.activity_name = concontent.getString("activity_name") ;
						contentbean.interactive_pic = concontent.getString("interactive_pic") ;
						contentbean.interactive_desc = concontent.getString("interactive_desc") ;
						contentbean.report_count = concontent.getString("report_count") ;
						contentbean.interactive_lable = concontent.getString("interactive_lable") ;
						contentbean.title = concontent.getString("title") ;
						contentList.add(contentbean) ;
					}
					
					// The single-service case yields a list of exactly one HomeServiceBean.
					serviceList.add(serviceBean) ;
				}
			}
		}
		// The result is returned with whatever parts were present; no error value marks a missing
		// section.
		return result;
	}
}
