/*
 * Parses a service's content list response into a NewsListBean made of service metadata, an
 * optional list of attitude users and the list of content items. Data flows from success to
 * service, and from service into two independent blocks, attitude and content. Each block uses a
 * count to choose between an array and a single object stored under the same key. contentList is
 * attached whenever service exists, even if it stays empty, while attitudeList is attached only by
 * the array branch or when a single a_user object is found. Each ContentBean receives both
 * news-style and interactive-style fields.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.AttitudeBean;
import com.lx.qm.bean.ContentBean;
import com.lx.qm.bean.NewsListBean;

import java.util.ArrayList;

public class NewsListHandler extends yBaseHandler {
	@Override
	public Object parseJSON(String buffer) throws Exception {
		NewsListBean newsListBean = new NewsListBean();
		yJsonNode json = new yJsonNode(buffer);
		yJsonNode jsonContent = json.getJSONObject("success");
		if (jsonContent != null) {
			newsListBean.etag = jsonContent.getString("etag");
			newsListBean.status = jsonContent.getString("status");
            newsListBean.pic_server = jsonContent.getString("pic_server");
            newsListBean.sys_time = jsonContent.getString("sys_time");
			yJsonNode jsonService = jsonContent.getJSONObject("service");
			if (jsonService != null) {
				newsListBean.service_id = jsonService.getString("service_id");
				newsListBean.service_name = jsonService.getString("service_name");
				newsListBean.service_desc = jsonService.getString("service_desc");
				newsListBean.service_ico = jsonService.getString("service_ico");
				newsListBean.content_total = jsonService.getString("content_total");
				newsListBean.target_user = jsonService.getString("target_user");
				newsListBean.order_count = jsonService.getString("order_count");
				newsListBean.total_page = jsonService.getString("total_page");
				newsListBean.provider_name = jsonService.getString("provider_name");
                yJsonNode attitudesJson = jsonService.getJSONObject("attitude");
                if (attitudesJson!=null) {
                   // The attitude count arrives as a string, so it is converted with
                   // Integer.parseInt only when it is non-empty; a non-numeric value would throw
                   // NumberFormatException out of parseJSON.
                   String attitudeCountStr = attitudesJson.getString("count");
                   if (attitudeCountStr.length()>0) {
                       int attitudeCountInt = Integer.parseInt(attitudeCountStr);
                       // A value above 1 means a_user is an array and exactly 1 means a single
                       // object; 0 or less leaves attitudeList unassigned.
                       if (attitudeCountInt>1) {
                           yJsonNode attitudeArrayJson = attitudesJson.getJSONArray("a_user");
                           ArrayList<AttitudeBean> attitudeList = new ArrayList<AttitudeBean>();
                           // The list is attached before the null check, so a count above 1 with
                           // no a_user array still yields an empty list.
                           newsListBean.attitudeList = attitudeList;
                           if (attitudeArrayJson!=null) {
                               // The count is overwritten with the array's real length, so the
                               // loop follows what the array holds: a count of 5 with a 3-entry
                               // array produces 3 beans.
                               attitudeCountInt = attitudeArrayJson.getArraylength();
                               for (int j=0; j<attitudeCountInt; j++) {
                                   yJsonNode attitudeJson = attitudeArrayJson.getJSONObject(j);
                                   // Entries that are not objects are skipped rather than added as
                                   // empty beans.
                                   if (attitudeJson!=null) {
                                       AttitudeBean attitudeBean = new AttitudeBean();
                                       attitudeBean.cuser_id = attitudeJson.getString("cuser_id");
                                       attitudeBean.user_name = attitudeJson.getString("user_name");
                                       attitudeBean.user_pic = attitudeJson.getString("user_pic");
                                       attitudeList.add(attitudeBean);
                                   }//end if
                               }//end for
                           }//end if
                       } else if (attitudeCountInt == 1) {
                           yJsonNode attitudeJson = attitudesJson.getJSONObject("a_user");
                           if (attitudeJson!=null) {
                               // Here the list is created only after a_user is found, so a missing
                               // object leaves attitudeList unassigned, unlike in the array
                               // branch.
                               ArrayList<AttitudeBean> attitudeList = new ArrayList<AttitudeBean>();
                               newsListBean.attitudeList = attitudeList;
                               AttitudeBean attitudeBean = new AttitudeBean();
                               attitudeBean.cuser_id = attitudeJson.getString("cuser_id");
                               attitudeBean.user_name = attitudeJson.getString("user_name");
                               attitudeBean.user_pic = attitudeJson.getString("user_pic");
                               attitudeList.add(attitudeBean);
                           }//end if
                       }//end if
                   }//end if
                }//end if
				// content_count is read with getInt, unlike the string attitude count. It chooses
				// the shape of content: above 1 an array, exactly 1 a single object, 0 or less no
				// items.
				int count = jsonService.getInt("content_count");
                ArrayList<ContentBean> contentList = new ArrayList<ContentBean>();
                // Attached before any branch, so the bean always has a content list once service
                // exists.
                newsListBean.contentList = contentList;
                if (count > 1) {
                   yJsonNode jsonNewsArray = jsonService.getJSONArray("content");
                   if (jsonNewsArray!=null) {
                       // Iteration uses the array's length, not content_count, so the number of
                       // beans matches the array even if the two disagree.
                       int newsSize = jsonNewsArray.getArraylength();
                       for (int i = 0; i<newsSize; i++) {
                           yJsonNode content = jsonNewsArray.getJSONObject(i);
                           ContentBean contentBean = new ContentBean();
                           contentBean.news_title = content.getString("news_title");
                           contentBean.s_content_id = content.getString("s_content_id");
                           contentBean.content_type = content.getString("content_type");
                           contentBean.news_pic1 = content.getString("news_pic1");
                           contentBean.comments_counts = content.getString("comments_counts");
                           contentBean.show_date = content.getString("show_date");
                           contentBean.publish_time = content.getString("publish_time");
                           contentBean.start_time = content.getString("start_time");
                           contentBean.end_time = content.getString("end_time");
                           contentBean.activity_addr = content.getString("activity_addr");
                           contentBean.activity_name = content.getString("activity_name");
                           contentBean.interactive_pic = content.getString("interactive_pic");
                           contentBean.interactive_desc = content.getString("interactive_desc");
                           contentBean.view_count = content.getString("view_count");
                           contentBean.report_count = content.getString("report_count");
                           contentBean.interactive_lable = content.getString("interactive_lable");
                           contentBean.title = content.getString("title");
                           contentList.add(contentBean);
                       }//end for
                   }//end if
                } else if (count>0) {
                   yJsonNode content = jsonService.getJSONObject("content");
                    ContentBean contentBean = new ContentBean();
                    contentBean.news_title = content.getString("news_title");
                    contentBean.s_content_id = content.getString("s_content_id");
                    contentBean.content_type = content.getString("content_type");
                    contentBean.news_pic1 = content.getString("news_pic1");
                    contentBean.comments_counts = content.getString("comments_counts");
                    contentBean.show_date = content.getString("show_date");
                    contentBean.publish_time = content.getString("publish_time");
                    contentBean.start_time = content.getString("start_time");
                    contentBean.end_time = content.getString("end_time");
                    contentBean.activity_addr = content.getString("activity_addr");
                    contentBean.activity_name = content.getString("activity_name");
                    contentBean.interactive_pic = content.getString("interactive_pic");
                    contentBean.interactive_desc = content.getString("interactive_desc");
                    contentBean.view_count = content.getString("view_count");
                    contentBean.report_count = content.getString("report_count");
                    contentBean.interactive_lable = content.getString("interactive_lable");
                    contentBean.title = content.getString("title");
                    contentList.add(contentBean);
               }//end if
            }//end if
        }//end if
		return newsListBean;
	}
}
