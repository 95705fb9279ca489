package com.lx.qm.bean;

import java.io.Serializable;

/**
 * One item in a service's content list. News and activity fields sit side by side; all start
 * empty.
 */
public class NewsServiceListBean  implements Serializable{
    private static final long serialVersionUID = 1L;

    public String news_title;// char(32) 标题
    public String s_content_id;// char(36) 内容ID
    public String content_type;// int 内容类型
    public String news_pic1;// 图片1
    /**
     * Note the plural name; this type has no comments_count field.
     */
    public String comments_counts;//int 评论数量
    public String publish_time;//datetime 发布时间
    public String show_date;//date 展示时间
    public String start_time;//datetime
    public String end_time;//datetime

    public String activity_addr;//varchar 活动地址
    public String activity_name;//varchar 活动名称

    public NewsServiceListBean() {
        this.news_title = "";// char(32) 标题
        this.s_content_id = "";// char(36) 内容ID
        this.content_type = "";// int 内容类型
        this.news_pic1 = "";// 图片1
        this.comments_counts = "";//int 评论数量
        this.publish_time = "";//datetime 发布时间
        this.show_date = "";//date 展示时间
        this.start_time = "";//datetime
        this.end_time = "";//datetime

        this.activity_addr = "";//varchar 活动地址
        this.activity_name = "";//varchar 活动名称
    }
}
