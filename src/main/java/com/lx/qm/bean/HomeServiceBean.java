package com.lx.qm.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One service area on the home screen with its content.
 */
public class HomeServiceBean   implements Serializable{
    private static final long serialVersionUID = 1L;

    public String school_id;// char(36) 学校ID

    public String service_id;// char(36) 服务ID

    public String same_school;// varchar(100) 是否是同校

    public String provider_name;// varchar(100) 服务提供者名称

    public String comment_permiss;// int 评论权限

    public String service_category;// varchar(100) 服务分类

    public String service_name;// varchar(100) 服务名称

    public String service_ico;// varchar(max) 服务图标

    public String content_total;// int 内容总数

    public String target_user;// varchar(100) 目标用户

    public ContentBean contentBean;// 大图服务，里面只包含图片和标题信息

    public ArrayList<ContentBean> contentList;// 服务的数据内容信息

    /**
     * Text here, while ContentBean keeps its update_count as an int.
     */
    public String update_count;// int 更新数量

    public int height;//订阅专区的高度

    /**
     * beanType and content_count are not set by the constructor and start at 0.
     */
    public int beanType;

    public int content_count;//提示红圈数量

    public HomeServiceBean() {
        this.school_id = "";// char(36) 学校ID

        this.service_id = "";// char(36) 服务ID

        this.same_school = "";// varchar(100) 是否是同校

        this.provider_name = "";// varchar(100) 服务提供者名称

        this.comment_permiss = "";// int 评论权限

        this.service_category = "";// varchar(100) 服务分类

        this.service_name = "";// varchar(100) 服务名称

        this.service_ico = "";// varchar(max) 服务图标

        this.content_total = "";// int 内容总数

        this.target_user = "";// varchar(100) 目标用户

        // Starts with a fresh ContentBean and an empty list, so neither is null on a new instance.
        this.contentBean = new ContentBean();// 大图服务，里面只包含图片和标题信息

        this.contentList = new ArrayList<ContentBean>();// 服务的数据内容信息

        this.update_count = "";// int 更新数量

        this.height = 0;//订阅专区的高度
    }
}
