/*
 * Turns the JSON text of an interactive content detail response into an InteractivityDetailBean.
 * parseJSON walks down from success to service, then content, then pic, copying string fields at
 * each level. Each level is read only when its parent object is present, so a response that lacks
 * a level gives back a bean whose deeper fields are never assigned. The count inside pic decides
 * whether news_pic is read as an array or as a single string.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.InteractivityDetailBean;

import java.util.ArrayList;

public class InteractivityDetailHandler extends yBaseHandler {
    @Override
    public Object parseJSON(String buffer) throws Exception {
        // The bean is created before any parsing, so the caller gets a bean back even when success
        // is absent.
        InteractivityDetailBean interactivityDetailBean = new InteractivityDetailBean();
        yJsonNode json = new yJsonNode(buffer);
        yJsonNode jsonContent = json.getJSONObject("success");
        if (jsonContent != null) {
            interactivityDetailBean.etag = jsonContent.getString("etag");
            interactivityDetailBean.status = jsonContent.getString("status");
            interactivityDetailBean.sys_time = jsonContent.getString("sys_time");
            interactivityDetailBean.pic_server = jsonContent.getString("pic_server");
            yJsonNode jsonServices = jsonContent.getJSONObject("service");
            if (jsonServices != null) {
                interactivityDetailBean.service_id = jsonServices.getString("service_id");
                interactivityDetailBean.service_name = jsonServices.getString("service_name");
                interactivityDetailBean.service_ico = jsonServices.getString("service_ico");
                interactivityDetailBean.provider_name = jsonServices.getString("provider_name");
                yJsonNode jsonNews = jsonServices.getJSONObject("content");
                if (jsonNews != null) {
                    interactivityDetailBean.interactive_desc = jsonNews.getString("interactive_desc");
                    interactivityDetailBean.interactive_lable = jsonNews.getString("interactive_lable");
                    interactivityDetailBean.title = jsonNews.getString("title");
                    interactivityDetailBean.s_content_id = jsonNews.getString("s_content_id");
                    interactivityDetailBean.content_type = jsonNews.getString("content_type");
                    interactivityDetailBean.comment_permiss = jsonNews.getString("comment_permiss");
                    interactivityDetailBean.show_date = jsonNews.getString("show_date");
                    interactivityDetailBean.interactive_pic = jsonNews.getString("interactive_pic");
                    interactivityDetailBean.publish_time  = jsonNews.getString("publish_time");
                    interactivityDetailBean.view_count = jsonNews.getString("view_count");
                    interactivityDetailBean.report_count = jsonNews.getString("report_count");
                    interactivityDetailBean.page_view = jsonNews.getString("page_view");
                    yJsonNode jsonPics = jsonNews.getJSONObject("pic");
                    if (jsonPics!=null) {
                        // count tells which shape news_pic has: above 1 it is an array, exactly 1
                        // it is a single string under the same key, and 0 or less adds nothing.
                        int picCount = jsonPics.getInt("count");
                        ArrayList<String> picList = new ArrayList<String>();
                        // The list is attached before it is filled, so whenever pic exists the
                        // bean holds a list, even an empty one for count 0.
                        interactivityDetailBean.picList = picList;
                        if (picCount>1) {
                            yJsonNode jsonPicList = jsonPics.getJSONArray("news_pic");
                            // The loop is bounded by count rather than by the array's own length;
                            // for example, count 3 reads indexes 0, 1 and 2.
                            for (int i = 0; i<picCount; i++) {
                                picList.add(jsonPicList.getString(i));
                            }//end for
                        } else if (picCount == 1) {
                            picList.add(jsonPics.getString("news_pic"));
                        }//end if
                    }//end if
                }//end if
            }//end if
        }//end if
        return interactivityDetailBean;
    }
}
