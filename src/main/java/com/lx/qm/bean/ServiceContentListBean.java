package com.lx.qm.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a service's content with its service header.
 */
public class ServiceContentListBean  implements Serializable{
    private static final long serialVersionUID = 1L;

    public String sys_time;// datetime 当前系统时间

    public String etag;// varchar(max) etag值

    public String status;// varchar(max) 返回状态

    public String pic_server;// varchar(max) 图片服务器ip

    public String service_id;// char(36) 服务ID

    public String service_name;// varchar(50) 服务名称

    public String service_desc;// varchar(50) 服务简介

    public String service_ico;// varchar(100) 服务图标

    /**
     * content_total, order_count and content_count are text, so check for "" before parsing.
     */
    public String content_total;// int 内容总数

    public String target_user;// varchar(100) 目标用户

    public String order_count;// int 订阅数量

    public String content_count;// int 内容数量

    /**
     * Null until assigned; every text field above starts empty.
     */
    public ArrayList<NewsServiceListBean> newsServiceList;

    public ServiceContentListBean() {
        this.sys_time = "";// datetime 当前系统时间

        this.etag = "";// varchar(max) etag值

        this.status = "";// varchar(max) 返回状态

        this.pic_server = "";// varchar(max) 图片服务器ip

        this.service_id = "";// char(36) 服务ID

        this.service_name = "";// varchar(50) 服务名称

        this.service_desc = "";// varchar(50) 服务简介

        this.service_ico = "";// varchar(100) 服务图标

        this.content_total = "";// int 内容总数

        this.target_user = "";// varchar(100) 目标用户

        this.order_count = "";// int 订阅数量

        this.content_count = "";// int 内容数量
    }
}
