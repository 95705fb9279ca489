package com.lx.qm.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Full detail of one interactive post. Text fields start as empty strings, but picList and
 * page_view stay null because the constructor does not set them.
 */
public class InteractivityDetailBean  implements Serializable{
    private static final long serialVersionUID = 1L;

    public String sys_time;// datetime 当前系统时间
    public String etag;// varchar(max) 图片ETAG信息
    public String status;// varchar(max) 服务器返回状态
    public String pic_server;// varchar(max) 图片服务器IP
    public String service_id;// char(36) 服务ID
    public String service_name;// varchar(100) 服务名称
    public String service_ico;// varchar(100) 服务图标
    public String interactive_lable;// varchar(max) 互动标签
    public String title;// varchar(max) 次级标题
    public String s_content_id;// char(36) 内容ID
    public String comment_permiss;// int 评论权限
    public String interactive_desc;// varchar(max) 互动微博描述
    public String interactive_pic;// varchar(max) 互动微博图片
    public String publish_time;//datetime 发布时间
    public String view_count;//int 查看次数
    public String content_type;//int 内容类型
    public String show_date;//date 按天显示
    public String provider_name;//varchar(100) 服务提供者名称
    /**
     * Text, so an empty value must be checked before parsing it as a count.
     */
    public String report_count;//int 该条互动信息产生的报道数量
    /**
     * Null until assigned; interactive_pic is not split into it here.
     */
    public ArrayList<String> picList;

    public String page_view;
    public InteractivityDetailBean() {
        this.sys_time = "";// datetime 当前系统时间
        this.etag = "";// varchar(max) 图片ETAG信息
        this.status = "";// varchar(max) 服务器返回状态
        this.pic_server = "";// varchar(max) 图片服务器IP
        this.service_id = "";// char(36) 服务ID
        this.service_name = "";// varchar(100) 服务名称
        this.service_ico = "";// varchar(100) 服务图标
        this.interactive_lable = "";// varchar(max) 互动标签
        this.title = "";// varchar(max) 次级标题
        this.s_content_id = "";// char(36) 内容ID
        this.comment_permiss = "";// int 评论权限
        this.interactive_desc = "";// varchar(max) 互动微博描述
        this.interactive_pic = "";// varchar(max) 互动微博图片
        this.publish_time = "";//datetime 发布时间
        this.view_count = "";//int 查看次数
        this.content_type = "";//int 内容类型
        this.show_date = "";//date 按天显示
        this.provider_name = "";//varchar(100) 服务提供者名称
        this.report_count = "";//int 该条互动信息产生的报道数量
    }
}
