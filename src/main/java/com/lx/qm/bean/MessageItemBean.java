package com.lx.qm.bean;

import java.io.Serializable;

/**
 * One entry in the user's message list, either a comment or a reaction.
 */
public class MessageItemBean  implements Serializable{
    private static final long serialVersionUID = 1L;

    public String id;// char(36) 消息ID
    public String comment_id;// char(36) 评论ID
    public String cuser_id;// char(36) 评论者ID
    public String user_name;// varchar(100) 评论者昵称
    public String comments;// varchar(max) 评论内容
    public String report_content;// 报道内容
    public String content_id;// char(36) 内容ID
    public String content_type;// int 内容类型
    public String to_userid;// char(36) 被评论者ID
    public String to_username;// varchar(100) 被评论者昵称
    public String user_pic;// varchar(100) 消息者头像小图
    public String news_title;// char(32) 标题
    public String from;// varchar(100) 来自哪里
    public String from_type;// int 来源类型
    public String prompt_status;// int 提示状态
    public String show_date;// date 显示日期

    /**
     * Compared as text; a new instance holds "", which matches neither "0" nor "1".
     */
    public String attitude_tag;//int 是否是表态
    /**
     * Starts empty rather than null.
     */
    public String report_pic;//问答报道图片缩略图
    public String service_id;//服务id
    public MessageItemBean() {
        this.id = "";// char(36) 消息ID
        this.comment_id = "";// char(36) 评论ID
        this.cuser_id = "";// char(36) 评论者ID
        this.user_name = "";// varchar(100) 评论者昵称
        this.comments = "";// varchar(max) 评论内容
        this.report_content = "";// varchar(max) 报道内容
        this.content_id = "";// char(36) 内容ID
        this.content_type = "";// int 内容类型
        this.to_userid = "";// char(36) 被评论者ID
        this.to_username = "";// varchar(100) 被评论者昵称
        this.user_pic = "";// varchar(100) 消息者头像小图
        this.news_title = "";// char(32) 标题
        this.from = "";// varchar(100) 来自哪里
        this.from_type = "";// int 来源类型
        this.prompt_status = "";// int 提示状态
        this.show_date = "";// date 显示日期

        this.attitude_tag = "";//0 是评论  1 是表态
        this.report_pic= "";//问答报道图片缩略图
        this.service_id="";//服务id
    }
}
