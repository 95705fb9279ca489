/*
 * Serializable summary of one school service (identity, provider, icon, description and counters),
 * with every value held as a string that defaults to empty.
 */
package com.lx.qm.bean.nw;

import java.io.Serializable;

public class ServiceListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String service_id = "";
    public String school_id = "";
    public String school_name = "";
    public String school_full_name = "";    //学校全称
    public String service_name = "";    //服务名称
    public String provider_name = "";   //提供者
    public String service_ico = "";     //图标
    public String content_total = "";   //规模
    /**
     * Counters arrive as strings, so sorting or summing them needs parsing; an empty value is the
     * default, not zero.
     */
    public String attitude_count = "";  //点赞数
    public String update_count = "";    //更新次数
    public String target_user = ""; //目标用户
    public String order_count = ""; //订阅数
    public String service_desc = "";    //简介
    public String target_type = "";
    public String target_url = "";
    public String service_label = "";   //标签

}
