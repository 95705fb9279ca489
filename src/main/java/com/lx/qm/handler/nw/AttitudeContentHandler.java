/*
 * Turns a JSON response text into an AttitudeContentBean that holds the reply's header strings and
 * a list of ContentBean news entries. Everything is read from the "success" object. Its "count"
 * decides whether "news" is read as an array of entries or as one plain object. Each entry becomes
 * one ContentBean, filled field by field from keys of the same name.
 */
package com.lx.qm.handler.nw;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.ContentBean;
import com.lx.qm.bean.nw.AttitudeContentBean;

import java.util.ArrayList;

public class AttitudeContentHandler extends yBaseHandler {

    @Override
    public Object parseJSON(String buffer) throws Exception {
        // The result bean is created before any parsing, so the caller gets an object back even
        // when "success" is missing.
        AttitudeContentBean attitudeContentBean = new AttitudeContentBean();
        yJsonNode rootTree = new yJsonNode(buffer);
        yJsonNode jsonSuccess = rootTree.getJSONObject("success");
        if (jsonSuccess != null) {
            attitudeContentBean.etag = jsonSuccess.getString("etag");
            attitudeContentBean.status = jsonSuccess.getString("status");
            attitudeContentBean.pic_server = jsonSuccess.getString("pic_server");
            attitudeContentBean.count = jsonSuccess.getString("count");
            ContentBean contentBean;
            ArrayList<ContentBean> contentBeanList = new ArrayList<ContentBean>();
            // "count" is read twice: as a string for the bean and as an int that picks the branch
            // below. A count of 0 or less matches neither branch, so the list stays empty.
            int Acount = jsonSuccess.getInt("count");
            // The list is attached before it is filled; because the bean holds this same
            // reference, the adds below show up in attitudeContentBean.contentBeanList without a
            // second assignment.
            attitudeContentBean.contentBeanList = contentBeanList;
            // Several entries come as an array, a single one as a plain object
            if (Acount > 1) {
                yJsonNode jsonNews = jsonSuccess.getJSONArray("news");
                if (jsonNews != null) {
                    // The loop runs over the array's real length, not over "count". For example,
                    // with count "3" and a "news" array of 2 elements, 2 beans are built and count
                    // still reads "3".
                    int serviceSize = jsonNews.getArraylength();
                    for (int i = 0; i < serviceSize; i++) {
                        yJsonNode jsonContent = jsonNews.getJSONObject(i);

                        // Null elements are skipped, so the list can end up shorter than the
                        // array.
                        if (jsonContent != null) {
                            contentBean = new ContentBean();
                            contentBean.news_title = jsonContent.getString("news_title");
                            contentBean.s_content_id = jsonContent.getString("s_content_id");
                            contentBean.content_type = jsonContent.getString("content_type");
                            contentBean.comment_permiss = jsonContent.getString("comment_permiss");
                            contentBean.page_view = jsonContent.getString("page_view");
                            contentBean.news_content = jsonContent.getString("news_content");
                            contentBean.show_date = jsonContent.getString("show_date");
                            contentBean.publish_time = jsonContent.getString("publish_time");
                            contentBean.publish_time_text = jsonContent.getString("publish_time_text");
                            contentBean.view_count = jsonContent.getString("view_count");
                            contentBean.attitude_count = jsonContent.getString("attitude_count");
                            contentBean.comments_count = jsonContent.getString("comments_count");
                            contentBean.is_my_attitude = jsonContent.getString("is_my_attitude");
                            contentBean.qmcms_status = jsonContent.getString("qmcms_status");
                            contentBean.qmer_status = jsonContent.getString("qmer_status");
                            contentBean.news_pic1_n = jsonContent.getString("news_pic1_n");
                            contentBean.news_pic1 = jsonContent.getString("news_pic1");
                            contentBeanList.add(contentBean);
                        }
                    }
                }
            } else if (Acount == 1) {
                // With a count of exactly 1, only the single-object form of "news" is read, and at
                // most one bean is added.
                yJsonNode jsonContent = jsonSuccess.getJSONObject("news");
                if (jsonContent != null) {
                    contentBean = new ContentBean();
                    contentBean.news_title = jsonContent.getString("news_title");
                    contentBean.s_content_id = jsonContent.getString("s_content_id");
                    contentBean.content_type = jsonContent.getString("content_type");
                    contentBean.comment_permiss = jsonContent.getString("comment_permiss");
                    contentBean.page_view = jsonContent.getString("page_view");
                    contentBean.news_content = jsonContent.getString("news_content");
                    contentBean.show_date = jsonContent.getString("show_date");
                    contentBean.publish_time = jsonContent.getString("publish_time");
                    contentBean.publish_time_text = jsonContent.getString("publish_time_text");
                    contentBean.view_count = jsonContent.getString("view_count");
                    contentBean.attitude_count = jsonContent.getString("attitude_count");
                    contentBean.comments_count = jsonContent.getString("comments_count");
                    contentBean.is_my_attitude = jsonContent.getString("is_my_attitude");
                    contentBean.qmcms_status = jsonContent.getString("qmcms_status");
                    contentBean.qmer_status = jsonContent.getString("qmer_status");
                    contentBean.news_pic1_n = jsonContent.getString("news_pic1_n");
                    contentBean.news_pic1 = jsonContent.getString("news_pic1");
                    contentBeanList.add(contentBean);
                }
            }
        }
        // When "success" is absent, the bean is returned with none of its fields set here and with
        // no list attached.
        return attitudeContentBean;
    }
}
