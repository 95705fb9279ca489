/*
 * Serializable flat record that mixes a school service's details with one of its content items, so
 * a single row carries service, school and article fields together.
 */
package com.lx.qm.bean.nw;

import java.io.Serializable;

public class SchoolServiceListBean implements Serializable{

    private static final long serialVersionUID = 1L;

    /**
     * Every field, including ids and counts such as orders_nos, is a string that defaults to
     * empty, so numeric use needs parsing with an empty-string guard: "" must not reach
     * Integer.parseInt.
     */
    public String contents_nos = "";
    public String school_name = "";
    public String published_time = "";
    public String school_full_name = "";    //学校全称
    public String school_id = "";   //学校id
    public String city_id = "";
    public String services_nos = "";
    public String content_id = "";  //内容Id
    public String orders_nos = "";  //订阅数
    public String create_time = ""; //创建时间
    public String content_type = "";    //内容类型
    public String school_service_ids = "";
    public String service_id = "";  //服务id
    public String service_name = "";    //服务名称
    public String service_desc = "";    //简介
    public String provider_name = "";   //提供者
    public String service_ico = ""; //图标
    public String content_total = "";   //规模
    public String news_title = "";  //标题
    public String s_content_id = "";    //内容Id
    public String news_author = "";
    public String comment_permiss = ""; //1允许 2不允许评论
    public String page_view = "";   //查看次数
    public String news_content = "";  //内容
    public String show_date = "";   //显示时间
    public String publish_time = "";    //发布时间
    public String publish_time_text = "";
    public String view_count = "";  //浏览次数
    public String attitude_count = "";  //点赞次数
    public String is_my_attitude = ""; //1 已点过赞 0没点过
    public String comments_count = "";  //评论次数

}
