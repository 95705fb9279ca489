package com.lx.qm.bean;

import java.io.Serializable;

/**
 * One recommended service area entry; all seven fields start as empty strings.
 */
public class SuquServiceBean  implements Serializable{
    private static final long serialVersionUID = 1L;

    public String service_id;// char(36) 服务ID

    public String service_name;// varchar(100) 服务名称

    public String service_ico;// varchar(50) 服务图标

    public String service_desc;// varchar(100) 服务描述

    public String target_type;// int 目标类型

    public String target_url;// varchar(50) 目标地址

    public String service_label;// varchar(100) 服务分类

    public SuquServiceBean() {
        this.service_id = "";// char(36) 服务ID

        this.service_name = "";// varchar(100) 服务名称

        this.service_ico = "";// varchar(50) 服务图标

        this.service_desc = "";// varchar(100) 服务描述

        this.target_type = "";// int 目标类型

        this.target_url = "";// varchar(50) 目标地址

        this.service_label = "";// varchar(100) 服务分类
    }
}
