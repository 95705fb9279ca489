package com.lx.qm.bean;

import java.io.Serializable;

public class UserBean implements Serializable {
    private static final long serialVersionUID = 5469641219518703132L;
    public String cuser_id = ""; //用户ID
    public String user_name = "";//用户姓名
    public String user_code = "";//用户编码
    public String user_pic = ""; //用户头像 小图
    public String user_big_pic = ""; //用户头像 大图
    public String department = "";//用户班级
    public String user_gender = "";//用户性别
    public String school_time = "";//毕业时间
}
