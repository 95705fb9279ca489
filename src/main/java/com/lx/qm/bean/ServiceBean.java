package com.lx.qm.bean;

import com.lx.qm.bean.nw.ServiceListBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Service area lists with their page counts.
 */
public class ServiceBean  implements Serializable{
    private static final long serialVersionUID = 1L;

    public String sys_time;// datetime 当前系统时间

    public String etag;// varchar(max) 图片ETAG信息

    public String status;// varchar(max) 服务器返回状态

    public String pic_server;// varchar(max) 图片服务器IP

    /**
     * The three lists are not set by the constructor and start null.
     */
    public ArrayList<ServiceListBean> serviceList;

    public ArrayList<SudiServiceBean> sudiList;

    public ArrayList<SuquServiceBean> suquList;//推荐专区
    public String total_page;//推荐专区总页数
    public String count;//推荐专区总数

    public String unschool_channel;//未开通学校频道列表缓存个数
    public String unrecommend_channel;//未推荐频道列表缓存个数
    public String unall_channel;//所有频道列表缓存个数

    /**
     * Example: "id1#id2" names two subscribed services.
     */
    public String orderServiceList;//订阅服务id，#分割

    public ServiceBean() {
        this.sys_time = "";// datetime 当前系统时间

        this.etag = "";// varchar(max) 图片ETAG信息

        this.status = "";// varchar(max) 服务器返回状态

        this.pic_server = "";// varchar(max) 图片服务器IP

        this.total_page = "";//推荐专区总页数

         this.count= "";//推荐专区总数

        this.unschool_channel = "";//未开通学校频道列表缓存个数
        this.unrecommend_channel = "";//未推荐频道列表缓存个数
        this.unall_channel = "";//所有频道列表缓存个数

        this.orderServiceList = "";//订阅服务id，#分割
    }
}
