/*
 * Serializable page of school-service entries, with server time, etag and paging metadata held as
 * strings; schoolServiceList stays null until assigned.
 */
package com.lx.qm.bean.nw;

import java.io.Serializable;
import java.util.ArrayList;

public class SchoolServiceBean implements Serializable{

    private static final long serialVersionUID = 1L;

    public String sys_time = "";
    public String etag = "";
    public String status = "";          //1成功》正常查询到；2失败》查询失败；
    public String pic_server = "";
    public String total_page = "";  //总页数
    public String count = "";   //数量
    public ArrayList<SchoolServiceListBean> schoolServiceList;

}
