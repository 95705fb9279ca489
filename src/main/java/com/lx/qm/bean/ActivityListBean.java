package com.lx.qm.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of activities for a service. Counts such as content_total and total_page are text and
 * start empty, so check for "" before parsing them as numbers.
 */
public class ActivityListBean   implements Serializable{
    private static final long serialVersionUID = 1L;

    public String sys_time;// datetime 当前系统时间

    public String etag;// varchar(max) 图片ETAG信息

    public String status;// varchar(max) 服务器返回状态

    public String pic_server;// varchar(max) 图片服务器IP

    public String service_id;// char(36) 服务ID

    public String service_name;// varchar(100) 服务名称

    public String service_desc;// varchar(100) 服务介绍

    public String service_ico;// varchar(100) 服务图标

    public String content_total;// int 内容总数

    public String total_page;//int 总页数

    /**
     * Null until assigned.
     */
    public ArrayList<ActivityBean> activityList;

    public ActivityListBean() {
        this.sys_time = "";// datetime 当前系统时间

        this.etag = "";// varchar(max) 图片ETAG信息

        this.status = "";// varchar(max) 服务器返回状态

        this.pic_server = "";// varchar(max) 图片服务器IP

        this.service_id = "";// char(36) 服务ID

        this.service_name = "";// varchar(100) 服务名称

        this.service_desc = "";// varchar(100) 服务介绍

        this.service_ico = "";// varchar(100) 服务图标

        this.content_total = "";// int 内容总数

        this.total_page = "";//int 总页数
    }
}
