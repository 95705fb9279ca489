package com.lx.qm.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SuggestBean  implements Serializable{
    private static final long serialVersionUID = 1L;

    public String etag;// varchar(max) 图片ETAG信息
    public String status;// varchar(max) 服务器返回状态
    public String total_page;// int 总页数
    public String pic_server;//varchar(max) 图片服务器IP
    public String feedback_total;//int 我的意见反馈总数

    /**
     * Holds FindNewsBean items, not FeadBackBean, and starts empty rather than null.
     */
    public ArrayList<FindNewsBean> feadBacklist;

    public SuggestBean() {
        this.etag = "";// varchar(max) 图片ETAG信息
        this.status = "";// varchar(max) 服务器返回状态
        this.total_page = "";// int 总页数
        this.pic_server = "";//varchar(max) 图片服务器IP
        this.feedback_total = "";//int 我的意见反馈总数

        this.feadBacklist = new ArrayList<FindNewsBean>();

    }
}
