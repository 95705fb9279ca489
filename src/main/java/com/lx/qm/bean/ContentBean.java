package com.lx.qm.bean;

import java.io.Serializable;

/**
 * One content item inside a service area. Most values are text and start empty; update_count is
 * the only int counter and starts at 0.
 */
public class ContentBean   implements Serializable{
    private static final long serialVersionUID = 1L;

    public int beanType;//内容类型-图片

    public boolean isNew;//标识是不是新的节点，true为新的，false不是新的
    /**
     * An int here, unlike the String update_count in HomeServiceBean, so no parsing is needed.
     */
    public int update_count;//更新条数
    public String news_title;// char(32) 标题
    public String s_content_id;// char(36) 内容ID
    public String content_type;// int 内容类型
    public String news_pic1;// 图片1
    /**
     * A separate field from comments_count below; each is set on its own, so reading one does not
     * give the other.
     */
    public String comments_counts;//int 评论数量
    public String publish_time;//datetime 发布时间
    public String view_count;//int 查看次数
    public String show_date;//date 展示日期
    public String start_time;//datetime
    public String end_time;//datetime
    public String activity_addr;//varchar 活动地址
    public String activity_name;//varchar 活动名称
    public String interactive_lable;//varchar 互动标签
    public String title;//char 标题
    public String interactive_pic;//interactive_pic 互动图片
    public String interactive_desc;//char 互动描述
    public String report_count;//int 互动报道数
    public String page_view;//int 页面查看数
    public String news_content;//varchar(max) 内容摘要
    public String publish_time_text;//datetime 发布时间（转化后）
    public String attitude_count;//int 点赞数
    /**
     * Held as text, so compare with string values rather than numbers.
     */
    public String is_my_attitude;//int 是否点过赞
    public String qmcms_status;//int 同步状态
    public String qmer_status;//int 同步状态
    public String news_author;//char 作者
    public String news_pic1_n;//文件名
    public String comments_count;//int 评论数量

    public String comment_permiss;// int 评论权限

    public ContentBean() {
        // New items start at 1.
        this.beanType = 1;//内容类型-图片

        this.isNew = false;//标识是不是新的节点，true为新的，false不是新的
        this.update_count = 0;//更新条数
        this.news_title = "";// char(32) 标题
        this.s_content_id = "";// char(36) 内容ID
        this.content_type = "";// int 内容类型
        this.news_pic1 = "";// 图片1
        this.comments_counts = "";//int 评论数量
        this.publish_time = "";//datetime 发布时间
        this.view_count = "";//int 查看次数
        this.show_date = "";//date 展示日期
        this.start_time = "";//datetime
        this.end_time = "";//datetime
        this.activity_addr = "";//varchar 活动地址
        this.activity_name = "";//varchar 活动名称
        this.interactive_lable = "";//varchar 互动标签
        this.title = "";//char 标题
        this.interactive_pic = "";//interactive_pic 互动图片
        this.interactive_desc = "";//char 互动描述
        this.report_count = "";//int 互动报道数
        this.comment_permiss = "";// int 评论权限
        this.page_view = "";//int 页面查看数
        this.news_content = "";//varchar(max) 内容摘要
        this.publish_time_text = "";//datetime 发布时间（转化后）
        this.attitude_count = "";//int 点赞数
        this.is_my_attitude = "";//int 是否点过赞
        this.qmcms_status = "";//int 同步状态
        this.qmer_status = "";//int 同步状态
        this.news_author = "";//char 作者
        this.news_pic1_n = "";//文件名
        this.comments_count = "";//int 评论数量
    }
}
