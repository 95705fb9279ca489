package com.lx.qm.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a news service's content.
 */
public class NewsListBean   implements Serializable{
    private static final long serialVersionUID = 1L;

    public String sys_time;// datetime 当前系统时间

    public String etag;// varchar(max) 图片ETAG信息

    public String status;// varchar(max) 服务器返回状态

    public String pic_server;// varchar(max) 图片服务器IP

    public String service_id;// char(36) 服务ID

    public String service_name;// varchar(100) 服务名称

    public String service_desc;// varchar(100) 服务摘要

    public String service_ico;// varchar(100) 服务大图标

    public String content_total;// int 内容总数

    public String target_user;// varchar(100) 目标用户

    public String order_count;// int 订阅数

    /**
     * Held as text; an empty value means no page count has been set.
     */
    public String total_page;// int 评论总页数

    public String provider_name;//varchar(100) 服务提供者名称

    /**
     * Left null by the constructor, unlike attitudeList below.
     */
    public ArrayList<ContentBean> contentList;

    public ArrayList<AttitudeBean> attitudeList;

    public NewsListBean() {
        this.sys_time = "";// datetime 当前系统时间

        this.etag = "";// varchar(max) 图片ETAG信息

        this.status = "";// varchar(max) 服务器返回状态

        this.pic_server = "";// varchar(max) 图片服务器IP

        this.service_id = "";// char(36) 服务ID

        this.service_name = "";// varchar(100) 服务名称

        this.service_desc = "";// varchar(100) 服务摘要

        this.service_ico = "";// varchar(100) 服务大图标

        this.content_total = "";// int 内容总数

        this.target_user = "";// varchar(100) 目标用户

        this.order_count = "";// int 订阅数

        this.total_page = "";// int 评论总页数

        this.provider_name = "";//varchar(100) 服务提供者名称

        // Starts empty so reactions can be added without a null check.
        attitudeList = new ArrayList<>();
    }
}
