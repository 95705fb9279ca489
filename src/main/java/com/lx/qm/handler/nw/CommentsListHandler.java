/*
 * Turns a JSON response text into a CommentListBean that holds header strings and a flat list of
 * CommendBean comments. Header values come from "success", and the entry count from its "comments"
 * object. The same "comment" key is read as an array when count is above 1 and as one object when
 * count is exactly 1. Every field of each comment is copied as a string under the key of the same
 * name.
 */
package com.lx.qm.handler.nw;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.CommendBean;
import com.lx.qm.bean.CommentListBean;

import java.util.ArrayList;

public class CommentsListHandler extends yBaseHandler {

    @Override
    public Object parseJSON(String buffer) throws Exception {
        CommentListBean commentListBean = new CommentListBean();
        yJsonNode rootTree = new yJsonNode(buffer);
        yJsonNode jsonSuccess = rootTree.getJSONObject("success");
        if (jsonSuccess != null) {
            commentListBean.etag = jsonSuccess.getString("etag");
            commentListBean.status = jsonSuccess.getString("status");
            commentListBean.total_page = jsonSuccess.getString("total_page");
            commentListBean.pic_server = jsonSuccess.getString("pic_server");
            commentListBean.total_comment = jsonSuccess.getString("total_comment");
            CommendBean commendBean;
            // The list is created up front and attached only at the end of the "success" block. A
            // missing "comments" object or a count below 1 therefore still gives an empty list.
            ArrayList<CommendBean> commendList = new ArrayList<CommendBean>();
            yJsonNode jsonComments = jsonSuccess.getJSONObject("comments");

            if (jsonComments != null) {

                commentListBean.count = jsonComments.getString("count");
                // Only this int picks the branch; the string form above is what the caller keeps.
                // A count of 0 or less reads no comments.
                int commentCount = jsonComments.getInt("count");
                // Several entries come as an array, a single one as a plain object
                if (commentCount > 1) {
                    // When count is above 1, this path expects a "comment" array and reads its
                    // length without a null check. One bean is built for each element, whatever
                    // "count" says.
                    yJsonNode commendBeanList = jsonComments.getJSONArray("comment");
                    int commendBeanListLength = commendBeanList.getArraylength();
                    for (int j = 0; j < commendBeanListLength; j++) {
                        // Elements are used as they come back, with no null check, before their
                        // fields are read.
                        yJsonNode jsonCommend = commendBeanList.getJSONObject(j);

                        commendBean = new CommendBean();
                        commendBean.comment_id = jsonCommend.getString("comment_id");
                        commendBean.comments = jsonCommend.getString("comments");
                        commendBean.comments_time = jsonCommend.getString("comments_time");
                        commendBean.check_status = jsonCommend.getString("check_status");
                        commendBean.cuser_id = jsonCommend.getString("cuser_id");
                        commendBean.user_name = jsonCommend.getString("user_name");
                        commendBean.user_pic = jsonCommend.getString("user_pic");
                        commendBean.user_big_pic = jsonCommend.getString("user_big_pic");
                        commendBean.school_id = jsonCommend.getString("school_id");
                        commendBean.school_name = jsonCommend.getString("school_name");
                        commendBean.to_userid = jsonCommend.getString("to_userid");
                        commendBean.to_username = jsonCommend.getString("to_username");
                        commendBean.attitude_content = jsonCommend.getString("attitude_content");
                        // Unlike the detail handlers, which keep "is_my_attitude" on the nested
                        // news bean, this handler reads it straight from each comment object.
                        commendBean.is_my_attitude = jsonCommend.getString("is_my_attitude");
                        commendList.add(commendBean);
                    }
                }else if(commentCount == 1){
                    // With exactly one comment, "comment" is a plain object, and a missing one
                    // leaves the list empty.
                    yJsonNode jsonCommend = jsonComments.getJSONObject("comment");
                    if(jsonCommend != null) {
                        commendBean = new CommendBean();
                        commendBean.comment_id = jsonCommend.getString("comment_id");
                        commendBean.comments = jsonCommend.getString("comments");
                        commendBean.comments_time = jsonCommend.getString("comments_time");
                        commendBean.check_status = jsonCommend.getString("check_status");
                        commendBean.cuser_id = jsonCommend.getString("cuser_id");
                        commendBean.user_name = jsonCommend.getString("user_name");
                        commendBean.user_pic = jsonCommend.getString("user_pic");
                        commendBean.to_userid = jsonCommend.getString("to_userid");
                        commendBean.to_username = jsonCommend.getString("to_username");
                        commendBean.user_big_pic = jsonCommend.getString("user_big_pic");
                        commendBean.school_id = jsonCommend.getString("school_id");
                        commendBean.school_name = jsonCommend.getString("school_name");
                        commendBean.attitude_content = jsonCommend.getString("attitude_content");
                        commendBean.is_my_attitude = jsonCommend.getString("is_my_attitude");
                        commendList.add(commendBean);
                    }

                }

            }
            // This assignment runs only when "success" exists; otherwise the list field stays as
            // the bean created it.
            commentListBean.commentList = commendList;
        }
        // The result is never null; a missing "success" gives an untouched bean.
        return commentListBean;
    }
}
