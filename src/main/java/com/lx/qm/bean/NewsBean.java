package com.lx.qm.bean;

import java.io.Serializable;

/**
 * One news item in a list.
 */
public class NewsBean  implements Serializable{
    private static final long serialVersionUID = 1L;

    public String news_title;// char(32) 标题
    public String s_content_id;// char(36) 内容ID
    /**
     * Text, so compare with "1" and "0"; a new instance holds "", which is neither.
     */
    public String comment_permiss;// int 评论权限 1评论  0 不可评论
    public String news_content;// varchar(max) 内容摘要
    public String news_pic1;// varchar(100) 新闻图片1
    public String publish_time;//datetime 发布时间
    public String view_count;//int 查看次数
    public String comments_count;//int 评论数量
    public String content_type;//int 内容类型

    public NewsBean() {
        this.news_title = "";// char(32) 标题
        this.s_content_id = "";// char(36) 内容ID
        this.comment_permiss = "";// int 评论权限 1可评论 0 不可评论
        this.news_content = "";// varchar(max) 内容摘要
        this.news_pic1 = "";// varchar(100) 新闻图片1
        this.publish_time = "";//datetime 发布时间
        this.view_count = "";//int 查看次数
        this.comments_count = "";//int 评论数量
        this.content_type = "";//int 内容类型
    }
}
