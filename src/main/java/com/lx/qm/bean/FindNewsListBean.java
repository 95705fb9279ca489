package com.lx.qm.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of report posts for a service.
 */
public class FindNewsListBean  implements Serializable{
    private static final long serialVersionUID = 1L;

    public String etag;// varchar(max) 图片ETAG信息
    public String status;// varchar(max) 服务状态
    public String pic_server;// varchar(max) 图片服务器IP
    public String sys_time;// datetime 当前时间
    public String service_id;// char(36) 服务ID
    public String service_name;// varchar(100) 服务名称
    public String service_desc;// varchar(100) 服务介绍
    public String service_ico;// varchar(100) 服务大图标
    public String content_total;// int 内容总数
    public String total_page;// int 总页数

    public ArrayList<String> labelList;
    public ArrayList<FindNewsBean> findNewsList;
    /**
     * Not set by the constructor, so it starts null.
     */
    public UserBean usersBean;

    public FindNewsListBean() {
        this.etag = "";// varchar(max) 图片ETAG信息
        this.status = "";// varchar(max) 服务状态
        this.pic_server = "";// varchar(max) 图片服务器IP
        this.sys_time = "";// datetime 当前时间
        this.service_id = "";// char(36) 服务ID
        this.service_name = "";// varchar(100) 服务名称
        this.service_desc = "";// varchar(100) 服务介绍
        this.service_ico = "";// varchar(100) 服务大图标
        this.content_total = "";// int 内容总数
        this.total_page = "";// int 总页数

        // Both lists are null, not empty, until filled, so check before iterating.
        this.labelList = null;
        this.findNewsList = null;
    }
}
