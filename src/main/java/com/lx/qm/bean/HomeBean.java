package com.lx.qm.bean;

import java.io.Serializable;
import java.util.ArrayList;

//首页接口用的bean
public class HomeBean   implements Serializable{
    /**
     * Changing this value stops earlier serialized instances from being read back.
     */
    private static final long serialVersionUID = 1L;

    public String sys_time;// datetime 当前系统时间

    public String etag;// varchar(max) 图片ETAG信息

    public String status;// varchar(max) 服务器返回状态

    public String log_tag;// int 日志信息

    public String pic_server;// varchar(max) 图片服务器IP

    public String sms_center;// varchar(max) 短信中心

    public String report_tag;// char(36) 问题报道标签

    public String report_service_id;// char(36) 问题报道服务ID

    /**
     * total_page and count are not set by the constructor, so they start null while the other text
     * fields start empty.
     */
    public String total_page;//int 总页数

    public String count;//int

    /**
     * Null until assigned.
     */
    public ArrayList<HomeServiceBean> homeServiceList;

    public HomeBean() {
        this.sys_time = "";// datetime 当前系统时间

        this.etag = "";// varchar(max) 图片ETAG信息

        this.status = "";// varchar(max) 服务器返回状态

        this.log_tag = "";// int 日志信息

        this.pic_server = "";// varchar(max) 图片服务器IP

        this.sms_center = "";// varchar(max) 短信中心

        this.report_tag = "";// char(36) 问题报道标签

        this.report_service_id = "";// char(36) 问题报道服务ID
    }
}
