package com.lx.qm.bean;

import java.io.Serializable;

/**
 * No constructor, so every field starts null.
 */
public class SchoolBean  implements Serializable{
    private static final long serialVersionUID = 1L;

    public String reg_status;//int 用户注册状态,0表示初始化状态，1表示正常状态

    public String school_id;// char(36) 学校ID

    public String user_name;// varchar(100) 用户昵称

    public String school_name;// varchar(100) 学校名称

    public String client_name;// varchar(100) 学校客户端名称

    public String services_nos;// int 该学校对应开通服务个数

    public String orders_nos;// int 该用户当前开通的服务数量

    public String contents_nos;//int 该学校内容更新数

    /**
     * Example: "a#b#c" names three service ids.
     */
    public String school_service_ids;//int 该学校对应开通服务的id,#分割

}
