/*
 * Serializable result of one user-list query: string metadata that defaults to empty, plus
 * userList, which stays null until assigned, so check it before iterating.
 */
package com.lx.qm.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UserListBean implements Serializable {
    private static final long serialVersionUID = -276539304115962051L;
    public String count = "";//数量
    public String status = "";//状态1成功》正常查询到；2 失败》查询失败；
    public String etag = "";//时间唯一标记
    public String pic_server = "";//图片域名
    public String report_service_id = "";
    public ArrayList<UserBean> userList;
}
