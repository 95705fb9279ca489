/*
 * Parses a news article detail response into a NewsDetailBean by descending from success to
 * service, then news, then pic, reading each level only if its parent object exists. It follows
 * the same path as the interactive detail parsing, but here it reads a news object carrying
 * news_title, news_content, news_pic1 and comments_count. The count in pic picks how news_pic is
 * read: as an array when above 1, as a single string when exactly 1.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.NewsDetailBean;

import java.util.ArrayList;

public class NewsDetailHandler extends yBaseHandler {
    @Override
    public Object parseJSON(String buffer) throws Exception {
        // Created first so that a response without success still returns a bean, with no fields
        // set.
        NewsDetailBean newsDetailBean = new NewsDetailBean();
        yJsonNode json = new yJsonNode(buffer);
        yJsonNode jsonContent = json.getJSONObject("success");
        if (jsonContent != null) {
            newsDetailBean.etag = jsonContent.getString("etag");
            newsDetailBean.status = jsonContent.getString("status");
            newsDetailBean.sys_time = jsonContent.getString("sys_time");
            newsDetailBean.pic_server = jsonContent.getString("pic_server");
            yJsonNode jsonServices = jsonContent.getJSONObject("service");
            if (jsonServices != null) {
                newsDetailBean.service_id = jsonServices.getString("service_id");
                newsDetailBean.service_name = jsonServices.getString("service_name");
                newsDetailBean.service_ico = jsonServices.getString("service_ico");
                newsDetailBean.provider_name = jsonServices.getString("provider_name");
                yJsonNode jsonNews = jsonServices.getJSONObject("news");
                if (jsonNews != null) {
                    newsDetailBean.news_title = jsonNews.getString("news_title");
                    newsDetailBean.s_content_id = jsonNews.getString("s_content_id");
                    newsDetailBean.content_type = jsonNews.getString("content_type");
                    newsDetailBean.comment_permiss = jsonNews.getString("comment_permiss");
                    newsDetailBean.news_content = jsonNews.getString("news_content");
                    newsDetailBean.show_date = jsonNews.getString("show_date");
                    newsDetailBean.news_pic1 = jsonNews.getString("news_pic1");
                    newsDetailBean.publish_time  = jsonNews.getString("publish_time");
                    newsDetailBean.view_count = jsonNews.getString("view_count");
                    newsDetailBean.comments_count = jsonNews.getString("comments_count");
                    newsDetailBean.page_view = jsonNews.getString("page_view");
                    yJsonNode jsonPics = jsonNews.getJSONObject("pic");
                    if (jsonPics!=null) {
                        // For example, count 2 reads news_pic[0] and news_pic[1], count 1 reads
                        // news_pic as a plain string, and count 0 leaves the attached list empty.
                        int picCount = jsonPics.getInt("count");
                        ArrayList<String> picList = new ArrayList<String>();
                        // The list is set on the bean before filling, so it is present whenever
                        // pic exists, whatever the count.
                        newsDetailBean.picList = picList;
                        if (picCount>1) {
                            yJsonNode jsonPicList = jsonPics.getJSONArray("news_pic");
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
        return newsDetailBean;
    }
}
