package com.lx.qm.bean;

import java.io.Serializable;

/**
 * One user who reacted to a post; all three fields start as empty strings.
 */
public class AttitudeBean  implements Serializable{
    private static final long serialVersionUID = 1L;

    public String cuser_id;// char(36) 点表态用户的ID
    public String user_name;// varchar(100) 点表态用户昵称
    public String user_pic;// varchar(100) 点表态用户头像小图

    public AttitudeBean() {
        this.cuser_id = "";// char(36) 点表态用户的ID
        this.user_name = "";// varchar(100) 点表态用户昵称
        this.user_pic = "";// varchar(100) 点表态用户头像小图
    }
}
