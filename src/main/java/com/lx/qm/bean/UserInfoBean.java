package com.lx.qm.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public String cuser_id = "";//用户ID
    public String user_name = "";//用户姓名
    public String user_pic = "";//头像（小图）
    public String user_big_pic = "";//头像（中图）
    public String user_code = "";//用户编码
    public String user_pass = "";//用户密码（原文）
    public String reg_time = "";//注册时间
    public String user_status = "";//用户状态
    public String pic_server = "";//图片域名
    public String user_verify = "";//用户(身份)验证标识
    public String user_regphone = "";//用户(身份)绑定的手机号
    public String user_gender = "";//用户性别
    public String user_number = "";//用户学号
    public String department = "";//用户班级
    public String user_phone = "";//用户手机
    public String school_time = "";//毕业时间
    public String qq = "";//用户QQ
    public String user_email = "";//用户邮箱
    public String user_hometown = "";//用户故乡
    public String user_interest = "";//用户爱好
    public String user_league = "";//学生会及社团信息
    public String usertoken = "";//用户IM服务所需token
    public String school_id = "";//学校id
    public String reg_status = "";//用户注册状态：0-Em备案但未激活；1-已激活，但未认证；2-同步UMS系统并激活，未认证;3-联系电话为空，未认证。
    public String client_name = "";//用户姓名
    public String order_services = "";
    public String school_name = "";//用户学校
}
