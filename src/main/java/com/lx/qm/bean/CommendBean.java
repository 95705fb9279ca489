package com.lx.qm.bean;

import java.io.Serializable;

/**
 * One comment or reaction on a post. Numeric and id fields are text and start empty, so
 * Integer.parseInt on them throws until they are filled.
 */
public class CommendBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String comment_id;// char(36) 评论ID
    public String comments;// varchar(max) 评论内容
    public String cuser_id;// char(36) 用户ID
    public String user_name;// varchar(100) 用户昵称
    public String user_pic;// varchar(100) 用户头像小图
    public String check_status;// int 审核状态
    public String comments_time;// datetime 评论时间
    public String to_userid;// char(36) 回复人ID
    public String to_username;// varchar(100) 回复人昵称
    public String content_type;// int 内容类型
    public String user_big_pic;// 用户头像大图地址

    public String school_id;// int 学校id
    public String school_name;// varchar(100) 学校名称
    public String attitude_content;// 态度内容
    public String is_my_attitude;// 判断赞列表是否包含自己

    /**
     * Set to 1 by the constructor.
     */
    public int beanType;
    /**
     * Left at the Java default, false.
     */
    public boolean isDeled;

    public CommendBean() {
        this.comment_id = "";// char(36) 评论ID
        this.comments = "";// varchar(max) 评论内容
        this.cuser_id = "";// char(36) 用户ID
        this.user_name = "";// varchar(100) 用户昵称
        this.user_pic = "";// varchar(100) 用户头像小图
        this.check_status = "";// int 审核状态
        this.comments_time = "";// datetime 评论时间
        this.to_userid = "";// char(36) 回复人ID
        this.to_username = "";// varchar(100) 回复人昵称
        this.content_type = "";// int 内容类型
        this.user_big_pic = "";// 用户头像大图地址
        this.beanType = 1;

        this.school_id = "";// int 学校id
        this.school_name = "";// varchar(100) 学校名称
        this.attitude_content = "";// 态度内容
        this.is_my_attitude = "";// 判断赞列表是否包含自己
    }
}
