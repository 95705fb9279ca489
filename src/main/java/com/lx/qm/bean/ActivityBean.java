package com.lx.qm.bean;

import java.io.Serializable;

/**
 * One row of an activity list. The same type also stands for a date header row when isDate is
 * true.
 */
public class ActivityBean  implements Serializable{
    private static final long serialVersionUID = 1L;

    public String activity_name;// varchar(max) 标题
    public String s_content_id;// char(36) 内容ID
    public String comment_permiss;// int 评论权限
    public String activity_desc;// varchar(max) 活动详情
    public String activity_addr;// varchar(max) 活动地址
    public String start_time;// datetime 开始时间
    public String end_time;// datetime 结束时间

    public String publish_time;//datetime 发布时间
    public String view_count;//int 查看次数
    public String comments_count;//int 评论数量
    public String content_type;//int 内容类型
    public String show_date;//date 按天显示
    public String date_tag;//date 用于分块显示

    /**
     * When true, only the date fields are meaningful for this row.
     */
    public boolean isDate;//是不是date，true表示是date，false表示是ActivityBean

    /**
     * Every new instance starts at 1; other values must be set explicitly.
     */
    public int beanType;//活动类型-图片

    public ActivityBean() {
        this.activity_name = "";// varchar(max) 标题
        this.s_content_id = "";// char(36) 内容ID
        this.comment_permiss = "";// int 评论权限
        this.activity_desc = "";// varchar(max) 活动详情
        this.activity_addr = "";// varchar(max) 活动地址
        this.start_time = "";// datetime 开始时间
        this.end_time = "";// datetime 结束时间

        this.publish_time = "";//datetime 发布时间
        this.view_count = "";//int 查看次数
        this.comments_count = "";//int 评论数量
        this.content_type = "";//int 内容类型
        this.show_date = "";//date 按天显示
        this.date_tag = "";//date 用于分块显示

        this.isDate = false;//是不是date，true表示是date，false表示是ActivityBean

        this.beanType = 1;//活动类型-图片
    }
}
