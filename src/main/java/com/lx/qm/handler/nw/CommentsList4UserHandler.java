/*
 * Turns a JSON response text into a CommentListBean whose list holds CommentDetailBean entries,
 * each joining a comment with the news item it belongs to. Header strings come from "success", and
 * the entry count comes from its "comments" object. When count is above 1, "comment_detail" is
 * read as an array; when it is exactly 1, it is read as one object. Each entry has a "comment"
 * part mapped onto the detail bean's own fields and a "news" part mapped onto its contentBean.
 */
package com.lx.qm.handler.nw;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.CommentListBean;
import com.lx.qm.bean.nw.CommentDetailBean;

import java.util.ArrayList;

public class CommentsList4UserHandler extends yBaseHandler {

    @Override
    public Object parseJSON(String buffer) throws Exception {
        // The result bean always comes back non-null; only the parts found in the JSON are filled.
        CommentListBean commentListBean = new CommentListBean();
        yJsonNode rootTree = new yJsonNode(buffer);
        yJsonNode jsonSuccess = rootTree.getJSONObject("success");
        if (jsonSuccess != null) {
            commentListBean.etag = jsonSuccess.getString("etag");
            commentListBean.status = jsonSuccess.getString("status");
            commentListBean.total_page = jsonSuccess.getString("total_page");
            commentListBean.pic_server = jsonSuccess.getString("pic_server");
            // "total_comment" is read at the "success" level, while "count" below comes from the
            // nested "comments" object, so the two can differ.
            commentListBean.total_comment = jsonSuccess.getString("total_comment");
            CommentDetailBean commentDetailBean;
            // The list is attached to the result only inside the "success" block, at the end. A
            // missing "comments" object still gives an empty list.
            ArrayList<CommentDetailBean> commentDetailList = new ArrayList<CommentDetailBean>();
            yJsonNode jsonComments = jsonSuccess.getJSONObject("comments");

            if (jsonComments != null) {

                commentListBean.count = jsonComments.getString("count");
                // A count of 0 or less matches neither branch and leaves the list empty.
                int commentCount = jsonComments.getInt("count");
                // Several entries come as an array, a single one as a plain object
                if (commentCount > 1) {
                    // This path expects a "comment_detail" array, because its length is read
                    // without a null check. The loop follows the array's length, not "count".
                    yJsonNode commendBeanList = jsonComments.getJSONArray("comment_detail");
                    int commendBeanListLength = commendBeanList.getArraylength();
                    for (int j = 0; j < commendBeanListLength; j++) {
                        // The bean is created before the entry is checked, and it is added after
                        // the check, so a null element still adds an empty bean. The list length
                        // therefore equals the array length.
                        commentDetailBean = new CommentDetailBean();
                        yJsonNode jsonCommendList = commendBeanList.getJSONObject(j);
                        if(jsonCommendList != null){

                            // The comment's own data sits in a nested "comment" object inside each
                            // detail entry. Without it, the comment fields keep the bean's own
                            // values.
                            yJsonNode jsonCommend = jsonCommendList.getJSONObject("comment");
                            if (jsonCommend != null) {
                                commentDetailBean.comment_id = jsonCommend.getString("comment_id");
                                commentDetailBean.comments = jsonCommend.getString("comments");
                                commentDetailBean.content_type = jsonCommend.getString("content_type");
                                commentDetailBean.cuser_id = jsonCommend.getString("cuser_id");
                                commentDetailBean.user_name = jsonCommend.getString("user_name");
                                commentDetailBean.comments_time = jsonCommend.getString("comments_time");
                                commentDetailBean.to_userid = jsonCommend.getString("to_userid");
                                commentDetailBean.to_username = jsonCommend.getString("to_username");
                                commentDetailBean.check_status = jsonCommend.getString("check_status");
                                commentDetailBean.user_pic = jsonCommend.getString("user_pic");
                                commentDetailBean.user_big_pic = jsonCommend.getString("user_big_pic");
                                commentDetailBean.school_id = jsonCommend.getString("school_id");
                                commentDetailBean.school_name = jsonCommend.getString("school_name");
                                commentDetailBean.attitude_content = jsonCommend.getString("attitude_content");
                            }

                            // Writes go into the contentBean that already lives inside
                            // CommentDetailBean, so that bean must create it itself or these lines
                            // throw a NullPointerException. Only the keys up to "is_my_attitude"
                            // are read; other ContentBean fields are not set here.
                            yJsonNode jsonNews = jsonCommendList.getJSONObject("news");
                            if (jsonNews != null) {
                                commentDetailBean.contentBean.news_title = jsonNews.getString("news_title");
                                commentDetailBean.contentBean.s_content_id = jsonNews.getString("s_content_id");
                                commentDetailBean.contentBean.content_type = jsonNews.getString("content_type");
                                commentDetailBean.contentBean.comment_permiss = jsonNews.getString("comment_permiss");
                                commentDetailBean.contentBean.page_view = jsonNews.getString("page_view");
                                commentDetailBean.contentBean.news_content = jsonNews.getString("news_content");
                                commentDetailBean.contentBean.show_date = jsonNews.getString("show_date");
                                commentDetailBean.contentBean.publish_time = jsonNews.getString("publish_time");
                                commentDetailBean.contentBean.publish_time_text = jsonNews.getString("publish_time_text");
                                commentDetailBean.contentBean.view_count = jsonNews.getString("view_count");
                                commentDetailBean.contentBean.attitude_count = jsonNews.getString("attitude_count");
                                commentDetailBean.contentBean.comments_count = jsonNews.getString("comments_count");
                                commentDetailBean.contentBean.is_my_attitude = jsonNews.getString("is_my_attitude");
                            }
                        }
                        // Runs for every element, whether or not its node was null. Compare the
                        // single-entry path, which adds only a parsed entry.
                        commentDetailList.add(commentDetailBean);
                    }
                }else if(commentCount == 1){
                    // With exactly one comment, "comment_detail" is read as a plain object, not as
                    // an array.
                    yJsonNode jsonCommendList = jsonComments.getJSONObject("comment_detail");
                    // The bean is built before the null check, but unlike in the loop it is added
                    // only inside that check. A missing "comment_detail" therefore leaves the list
                    // empty.
                    commentDetailBean = new CommentDetailBean();

                    if(jsonCommendList != null){

                        yJsonNode jsonCommend = jsonCommendList.getJSONObject("comment");
                        if (jsonCommend != null) {
                            commentDetailBean.comment_id = jsonCommend.getString("comment_id");
                            commentDetailBean.comments = jsonCommend.getString("comments");
                            commentDetailBean.content_type = jsonCommend.getString("content_type");
                            commentDetailBean.cuser_id = jsonCommend.getString("cuser_id");
                            commentDetailBean.user_name = jsonCommend.getString("user_name");
                            commentDetailBean.comments_time = jsonCommend.getString("comments_time");
                            commentDetailBean.to_userid = jsonCommend.getString("to_userid");
                            commentDetailBean.to_username = jsonCommend.getString("to_username");
                            commentDetailBean.check_status = jsonCommend.getString("check_status");
                            commentDetailBean.user_pic = jsonCommend.getString("user_pic");
                            commentDetailBean.user_big_pic = jsonCommend.getString("user_big_pic");
                            commentDetailBean.school_id = jsonCommend.getString("school_id");
                            commentDetailBean.school_name = jsonCommend.getString("school_name");
                            commentDetailBean.attitude_content = jsonCommend.getString("attitude_content");
                        }

                        yJsonNode jsonNews = jsonCommendList.getJSONObject("news");
                        if (jsonNews != null) {
                            commentDetailBean.contentBean.news_title = jsonNews.getString("news_title");
                            commentDetailBean.contentBean.s_content_id = jsonNews.getString("s_content_id");
                            commentDetailBean.contentBean.content_type = jsonNews.getString("content_type");
                            commentDetailBean.contentBean.comment_permiss = jsonNews.getString("comment_permiss");
                            commentDetailBean.contentBean.page_view = jsonNews.getString("page_view");
                            commentDetailBean.contentBean.news_content = jsonNews.getString("news_content");
                            commentDetailBean.contentBean.show_date = jsonNews.getString("show_date");
                            commentDetailBean.contentBean.publish_time = jsonNews.getString("publish_time");
                            commentDetailBean.contentBean.publish_time_text = jsonNews.getString("publish_time_text");
                            commentDetailBean.contentBean.view_count = jsonNews.getString("view_count");
                            commentDetailBean.contentBean.attitude_count = jsonNews.getString("attitude_count");
                            commentDetailBean.contentBean.comments_count = jsonNews.getString("comments_count");
                            commentDetailBean.contentBean.is_my_attitude = jsonNews.getString("is_my_attitude");
                        }
                        // Added only when the detail object exists, even if both of its "comment"
                        // and "news" parts were missing.
                        commentDetailList.add(commentDetailBean);
                    }
                }

            }
            commentListBean.commentDetailList = commentDetailList;
        }
        // When "success" is missing, the bean is returned with none of its fields set here.
        return commentListBean;
    }
}
