package com.lx.qm.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Full detail of one activity. Text fields start as empty strings, but picList and page_view are
 * left null by the constructor.
 */
public class ActivityDetailBean   implements Serializable{
    private static final long serialVersionUID = 1L;

    public String sys_time;// datetime 当前系统时间

    public String etag;// varchar(max) 图片ETAG信息

    public String status;// varchar(max) 服务器返回状态

    public String pic_server;// varchar(max) 图片服务器IP

    public String service_id;// char(36) 服务ID

    public String service_name;// varchar(100) 服务名称

    public String service_ico;// varchar(100) 服务图标

    public String activity_name;// varchar(max) 标题

    public String s_content_id;// char(36) 内容ID

    public String activity_desc;// varchar(max) 内容摘要或报告内容

    public String comment_permiss;// int 评论权限

    public String activity_addr;// varchar(max) 活动地址

    public String start_time;// datetime 开始时间

    public String end_time;// datetime 结束时间

    public String publish_time;//datetime 发布时间

    public String view_count;//int 查看次数

    public String comments_count;//int 评论数量

    public String content_type;//int 内容类型

    public String show_date;//date 按天显示

    public String provider_name;//varchar(100) 服务提供者名称

    /**
     * Example: "a.jpg;b.jpg" holds two picture names.
     */
    public String activity_pic;//varchar(max) 活动图片,多个图片用分号隔开

    /**
     * Null until assigned; activity_pic is not split into this list here.
     */
    public ArrayList<String> picList;

    /**
     * Not set by the constructor, so it stays null unlike the other text fields.
     */
    public String page_view;

    public ActivityDetailBean() {
        this.sys_time = "";// datetime 当前系统时间

        this.etag = "";// varchar(max) 图片ETAG信息

        this.status = "";// varchar(max) 服务器返回状态

        this.pic_server = "";// varchar(max) 图片服务器IP

        this.service_id = "";// char(36) 服务ID

        this.service_name = "";// varchar(100) 服务名称

        this.service_ico = "";// varchar(100) 服务图标

        this.activity_name = "";// varchar(max) 标题

        this.s_content_id = "";// char(36) 内容ID

        this.activity_desc = "";// varchar(max) 内容摘要或报告内容

        this.comment_permiss = "";// int 评论权限

        this.activity_addr = "";// varchar(max) 活动地址

        this.start_time = "";// datetime 开始时间

        this.end_time = "";// datetime 结束时间

        this.publish_time = "";//datetime 发布时间

        this.view_count = "";//int 查看次数

        this.comments_count = "";//int 评论数量

        this.content_type = "";//int 内容类型

        this.show_date = "";//date 按天显示

        this.provider_name = "";//varchar(100) 服务提供者名称

        this.activity_pic = "";//varchar(max) 活动图片,多个图片用分号隔开
    }
}
