package com.lx.qm.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Server reply for the current user's activation state. Numeric values arrive as text, so an empty
 * string means not yet set.
 */
public class ActiveBean  implements Serializable{
    private static final long serialVersionUID = 1L;

    public String uid;// varchar(max) 当前用户id

    /**
     * Not set by the constructor, so it stays null until assigned.
     */
    public ArrayList<UserInfoBean> userInfoList;

    public String order_services;//int 当前用户已开通服务数量

    public String sms_center;//int 短信中心

    public String new_student;//int 是否是新生

    public String open_new_student;//int 可以开通的新生

    public String client_name;//varchar(100) 学校客户端名称

    public String school_name;//varchar(100) 学校名称

    public String count;//int 该学校的新生数量

    public ActiveBean() {
        this.uid = "";// varchar(max) 当前用户id

        this.order_services = "";//int 当前用户已开通服务数量

        this.sms_center = "";//int 短信中心

        this.new_student = "";//int 是否是新生

        this.open_new_student = "";//int 可以开通的新生

        this.client_name = "";//varchar(100) 学校客户端名称

        this.school_name = "";//varchar(100) 学校名称

        this.count = "";//int 该学校的新生数量
    }
}
