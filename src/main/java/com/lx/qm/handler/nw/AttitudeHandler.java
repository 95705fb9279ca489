/*
 * Turns a JSON response text into an AttitudeNewBean that holds the reply's header strings and a
 * list of AttitudeNewListBean items. Each item pairs a news entry with a school entry. It reads
 * "success", then its "items" wrapper, then "item" entries. The int form of "count" chooses
 * between the several-entry array path and the single-entry path. The finished list is set on the
 * result only when "success" exists.
 */
package com.lx.qm.handler.nw;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.nw.AttitudeNewBean;
import com.lx.qm.bean.nw.AttitudeNewListBean;

import java.util.ArrayList;

public class AttitudeHandler extends yBaseHandler {

    @Override
    public Object parseJSON(String buffer) throws Exception {
        AttitudeNewBean attitudeNewBean = new AttitudeNewBean();
        yJsonNode rootTree = new yJsonNode(buffer);
        yJsonNode jsonSuccess = rootTree.getJSONObject("success");
        if (jsonSuccess != null) {
            attitudeNewBean.etag = jsonSuccess.getString("etag");
            attitudeNewBean.status = jsonSuccess.getString("status");
            attitudeNewBean.total_page = jsonSuccess.getString("total_page");
            attitudeNewBean.pic_server = jsonSuccess.getString("pic_server");
            attitudeNewBean.count = jsonSuccess.getString("count");
            // This int only picks the branch; the string form above is what the caller sees. A
            // count of 0 or less builds no items.
            int Acount = jsonSuccess.getInt("count");

            // The list is attached at the end of the "success" block. Even when "items" is
            // missing, the result still gets an empty list.
            ArrayList<AttitudeNewListBean> attitudeNewList = new ArrayList<AttitudeNewListBean>();

            yJsonNode jsonitems = jsonSuccess.getJSONObject("items");
            if (jsonitems != null) {

                if (Acount > 1) {

                    // This branch expects an "item" array whenever count is above 1, because its
                    // length is read straight away. The loop runs for the array's length, whatever
                    // "count" says.
                    yJsonNode itemList = jsonitems.getJSONArray("item");
                    int itemListLength = itemList.getArraylength();
                    for (int j = 0; j < itemListLength; j++) {
                        yJsonNode jsonItem = itemList.getJSONObject(j);
                        AttitudeNewListBean attitudeNewListBean = new AttitudeNewListBean();
                        // This is the item-level "attitude_count", which is kept apart from the
                        // news-level "attitude_count" stored on contentBean below.
                        attitudeNewListBean.attitude_count = jsonItem.getString("attitude_count");

                        // The writes go into the contentBean that already exists inside the item
                        // bean. AttitudeNewListBean must create it itself, or these assignments
                        // throw a NullPointerException. The same holds for schoolBean.
                        yJsonNode jsonNews = jsonItem.getJSONObject("news");
                        if (jsonNews != null) {
                            attitudeNewListBean.contentBean.news_title = jsonNews.getString("news_title");
                            attitudeNewListBean.contentBean.s_content_id = jsonNews.getString("s_content_id");
                            attitudeNewListBean.contentBean.content_type = jsonNews.getString("content_type");
                            attitudeNewListBean.contentBean.news_author = jsonNews.getString("news_author");
                            attitudeNewListBean.contentBean.comment_permiss = jsonNews.getString("comment_permiss");
                            attitudeNewListBean.contentBean.page_view = jsonNews.getString("page_view");
                            attitudeNewListBean.contentBean.news_content = jsonNews.getString("news_content");
                            attitudeNewListBean.contentBean.show_date = jsonNews.getString("show_date");
                            attitudeNewListBean.contentBean.publish_time = jsonNews.getString("publish_time");
                            attitudeNewListBean.contentBean.publish_time_text = jsonNews.getString("publish_time_text");
                            attitudeNewListBean.contentBean.view_count = jsonNews.getString("view_count");
                            attitudeNewListBean.contentBean.attitude_count = jsonNews.getString("attitude_count");
                            attitudeNewListBean.contentBean.is_my_attitude = jsonNews.getString("is_my_attitude");
                            attitudeNewListBean.contentBean.comments_count = jsonNews.getString("comments_count");
                            attitudeNewListBean.contentBean.qmcms_status = jsonNews.getString("qmcms_status");
                            attitudeNewListBean.contentBean.qmer_status = jsonNews.getString("qmer_status");
                        }

                        // The "news" and "school" parts are optional one by one. A missing part
                        // leaves that sub-bean's fields as the bean set them.
                        yJsonNode jsonSchool = jsonItem.getJSONObject("school");
                        if (jsonSchool != null) {
                            attitudeNewListBean.schoolBean.school_id = jsonSchool.getString("school_id");
                            attitudeNewListBean.schoolBean.school_name = jsonSchool.getString("school_name");
                            attitudeNewListBean.schoolBean.client_name = jsonSchool.getString("client_name");
                            attitudeNewListBean.schoolBean.school_service_ids = jsonSchool.getString("school_service_ids");
                            attitudeNewListBean.schoolBean.services_nos = jsonSchool.getString("services_nos");
                            attitudeNewListBean.schoolBean.orders_nos = jsonSchool.getString("orders_nos");
                            attitudeNewListBean.schoolBean.contents_nos = jsonSchool.getString("contents_nos");
                        }
                        // The item is added even when both "news" and "school" are missing, so
                        // each array element gives exactly one list entry.
                        attitudeNewList.add(attitudeNewListBean);
                    }
                } else if (Acount == 1) {
                    // A single entry comes as a one-element "item" array or as a plain object.
                    // The mapping below mirrors the loop above and must be kept in step with it.
                    yJsonNode itemArray = jsonitems.getJSONArray("item");
                    // When an "item" array is present, only element 0 is used. If that element is
                    // null, nothing is added, and there is no fall back to the object form.
                    yJsonNode jsonItem = itemArray != null ? itemArray.getJSONObject(0) : jsonitems.getJSONObject("item");
                    // A null item here means the list stays empty even though count was 1.
                    if (jsonItem != null) {
                        AttitudeNewListBean attitudeNewListBean = new AttitudeNewListBean();
                        attitudeNewListBean.attitude_count = jsonItem.getString("attitude_count");

                        yJsonNode jsonNews = jsonItem.getJSONObject("news");
                        if (jsonNews != null) {
                            attitudeNewListBean.contentBean.news_title = jsonNews.getString("news_title");
                            attitudeNewListBean.contentBean.s_content_id = jsonNews.getString("s_content_id");
                            attitudeNewListBean.contentBean.content_type = jsonNews.getString("content_type");
                            attitudeNewListBean.contentBean.news_author = jsonNews.getString("news_author");
                            attitudeNewListBean.contentBean.comment_permiss = jsonNews.getString("comment_permiss");
                            attitudeNewListBean.contentBean.page_view = jsonNews.getString("page_view");
                            attitudeNewListBean.contentBean.news_content = jsonNews.getString("news_content");
                            attitudeNewListBean.contentBean.show_date = jsonNews.getString("show_date");
                            attitudeNewListBean.contentBean.publish_time = jsonNews.getString("publish_time");
                            attitudeNewListBean.contentBean.publish_time_text = jsonNews.getString("publish_time_text");
                            attitudeNewListBean.contentBean.view_count = jsonNews.getString("view_count");
                            attitudeNewListBean.contentBean.attitude_count = jsonNews.getString("attitude_count");
                            attitudeNewListBean.contentBean.is_my_attitude = jsonNews.getString("is_my_attitude");
                            attitudeNewListBean.contentBean.comments_count = jsonNews.getString("comments_count");
                            attitudeNewListBean.contentBean.qmcms_status = jsonNews.getString("qmcms_status");
                            attitudeNewListBean.contentBean.qmer_status = jsonNews.getString("qmer_status");
                        }

                        yJsonNode jsonSchool = jsonItem.getJSONObject("school");
                        if (jsonSchool != null) {
                            attitudeNewListBean.schoolBean.school_id = jsonSchool.getString("school_id");
                            attitudeNewListBean.schoolBean.school_name = jsonSchool.getString("school_name");
                            attitudeNewListBean.schoolBean.client_name = jsonSchool.getString("client_name");
                            attitudeNewListBean.schoolBean.school_service_ids = jsonSchool.getString("school_service_ids");
                            attitudeNewListBean.schoolBean.services_nos = jsonSchool.getString("services_nos");
                            attitudeNewListBean.schoolBean.orders_nos = jsonSchool.getString("orders_nos");
                            attitudeNewListBean.schoolBean.contents_nos = jsonSchool.getString("contents_nos");
                        }
                        attitudeNewList.add(attitudeNewListBean);
                    }
                }
            }
            // Assigned here rather than at creation, so the list field is set only when "success"
            // exists. When it does not, the field is left as the bean made it.
            attitudeNewBean.attitudeNewList = attitudeNewList;
        }
        // The bean is returned whatever happened above; a missing "success" gives a bean whose
        // fields were not touched here.
        return attitudeNewBean;
    }
}
