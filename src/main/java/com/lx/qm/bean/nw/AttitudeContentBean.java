/*
 * Serializable page of content results with paging metadata held as strings; contentBeanList stays
 * null until filled, so an unset instance has no list to iterate.
 */
package com.lx.qm.bean.nw;

import com.lx.qm.bean.ContentBean;

import java.io.Serializable;
import java.util.ArrayList;

public class AttitudeContentBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String etag = "";
    public String status = "";  //1成功>正常查询到；2失败》查询失败；3操作已处理>该项已经被赞过了。
    public String pic_server = "";
    public String count = "";
    public String total_page = "";
    public ArrayList<ContentBean> contentBeanList;

}
