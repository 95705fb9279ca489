package com.lx.qm.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SchoolListBean   implements Serializable{
    private static final long serialVersionUID = 1L;

    public String sys_time;// datetime 当前系统时间

    public String etag;// varchar(max) 图片ETAG信息

    public String status;// varchar(max) 服务器返回状态

    public String pic_server;// varchar(max) 图片服务器IP

    /**
     * One school list per province; left null by the constructor, the two lists below start empty.
     */
    public ArrayList<ArrayList<SchoolBean>> schoolList;//学校列表信息

    public ArrayList<SchoolBean> schoolNewList;//新的学校列表信息

    public ArrayList<ProvinceBean> provincelist;//省份城市学校列表信息


    public SchoolListBean() {
        this.sys_time = "";// datetime 当前系统时间

        this.etag = "";// varchar(max) 图片ETAG信息

        this.status = "";// varchar(max) 服务器返回状态

        this.pic_server = "";// varchar(max) 图片服务器IP

        this.schoolNewList = new ArrayList<SchoolBean>();// 学校列表信息

        this.provincelist = new ArrayList<ProvinceBean>();// 学校省份列表信息
    }

}
