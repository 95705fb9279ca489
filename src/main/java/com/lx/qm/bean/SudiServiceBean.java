package com.lx.qm.bean;

import java.io.Serializable;

/**
 * One service entry that the user can subscribe to.
 */
public class SudiServiceBean  implements Serializable{
    private static final long serialVersionUID = 1L;

    public String service_id;// char(36) 服务ID

    public String service_name;// varchar(100) 服务名称

    public String service_ico;// varchar(50) 服务图标

    public String service_desc;// varchar(100) 服务描述

    public String target_type;// int 目标类型

    public String content_total;// int 内容总数

    public String target_user;// varchar(100) 目标用户

    public int beanType;// int 类型

    /**
     * Separate from isOrder below: this marks a request in progress, isOrder the chosen state.
     * Both start false.
     */
    public boolean ordering;// boolean 正在订阅状态

    public int orzState; //加载更多评论表态的标志，1-加载更多，0-加载更多结束

    public boolean isOrder; //判断是否订阅,是否已选标志

    public SudiServiceBean() {
        this.service_id = "";// char(36) 服务ID

        this.service_name = "";// varchar(100) 服务名称

        this.service_ico = "";// varchar(50) 服务图标

        this.service_desc = "";// varchar(100) 服务描述

        this.target_type = "";// int 目标类型

        this.content_total = "";// int 内容总数

        this.target_user = "";// varchar(100) 目标用户

        // New instances start at 1.
        this.beanType = 1;// int 类型

        this.ordering = false;// boolean 正在订阅状态

        this.orzState = 0;

        this.isOrder = false;
    }
}
