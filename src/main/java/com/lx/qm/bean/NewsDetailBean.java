package com.lx.qm.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Full detail of one news item.
 */
public class NewsDetailBean  implements Serializable{
    private static final long serialVersionUID = 1L;

    public String sys_time;// 当前系统时间
    public String etag;// 图片ETAG信息
    public String status;// varchar(max) 服务器返回状态
    public String pic_server;// 图片服务器IP
    public String service_id;// varchar(100) 服务ID
    public String service_name;// varchar(100) 服务名称
    public String service_ico;// 服务图标
    public String news_title;// char(32) 标题
    public String s_content_id;// char(36) 内容ID
    public String comment_permiss;// int 评论权限 1评论  0 不可评论
    public String news_content;// varchar(max) 内容摘要
    public String news_pic1;// varchar(100)新闻图片1
    public String publish_time;//datetime 发布时间
    public String view_count;//int 查看次数
    public String content_type;//int 内容类型
    public String show_date;//date 展示日期
    public String provider_name;//varchar(100) 学校服务提供者名称
    /**
     * Text; check for "" before parsing as a number.
     */
    public String comments_count;//int 评论数

    /**
     * page_view and picList are not set by the constructor and start null, while every other text
     * field starts empty.
     */
    public String page_view;
    public ArrayList<String> picList;

    public NewsDetailBean() {
        this.sys_time = "";// 当前系统时间
        this.etag = "";// 图片ETAG信息
        this.status = "";// varchar(max) 服务器返回状态
        this.pic_server = "";// 图片服务器IP
        this.service_id = "";// varchar(100) 服务ID
        this.service_name = "";// varchar(100) 服务名称
        this.service_ico = "";// 服务图标
        this.news_title = "";// char(32) 标题
        this.s_content_id = "";// char(36) 内容ID
        this.comment_permiss = "";// int 评论权限 1可评论 0 不可评论
        this.news_content = "";// varchar(max) 内容摘要
        this.news_pic1 = "";// varchar(100)新闻图片1
        this.publish_time = "";//datetime 发布时间
        this.view_count = "";//int 查看次数
        this.content_type = "";//int 内容类型
        this.show_date = "";//date 展示日期
        this.provider_name = "";//varchar(100) 学校服务提供者名称
        this.comments_count = "";//int 评论数
    }
}
