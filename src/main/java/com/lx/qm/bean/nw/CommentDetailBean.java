/*
 * Serializable comment record holding user, reply-target, text, status and school strings, plus a
 * ContentBean that is created eagerly, so it is non-null on a new instance.
 */
package com.lx.qm.bean.nw;

import com.lx.qm.bean.ContentBean;

import java.io.Serializable;

public class CommentDetailBean implements Serializable {

    public String comment_id = "";
    public String comments = "";
    public String content_type = "";
    public String cuser_id = "";
    public String user_name = "";
    public String to_userid = "";
    public String to_username = "";
    public String user_pic = "";
    public String user_big_pic = "";
    public String check_status = "";
    public String comments_time = "";
    public String attitude_content = "";
    public String school_id = "";
    public String school_name = "";
    public ContentBean contentBean = new ContentBean();

}
