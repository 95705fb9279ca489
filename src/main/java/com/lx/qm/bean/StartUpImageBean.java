package com.lx.qm.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Startup image reply. Text fields start empty; startupList stays null until assigned.
 */
public class StartUpImageBean  implements Serializable{
    private static final long serialVersionUID = 1L;

    public String etag;// 图片ETAG信息

    public String status;// varchar(max) 服务器返回状态

    public String systime;// 系统时间

    public String pic_server;// 图片服务器IP
    public String pic_name;// 默认启动图
    public String hsrc;// 默认启动图
    public String vsrc;// 默认启动图

    public ArrayList<StartUpImageItemBean> startupList;

    public StartUpImageBean() {
        this.etag = "";// 图片ETAG信息

        this.status = "";// varchar(max) 服务器返回状态

        this.systime = "";// 系统时间

        this.pic_server = "";// 图片服务器IP
        this.pic_name = "";// 默认启动图
        this.hsrc = "";// 默认启动图
        this.vsrc = "";// 默认启动图
    }

}
