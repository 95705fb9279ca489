package com.lx.qm.bean;

import java.io.Serializable;

/**
 * Reply after publishing a report. All four fields start empty.
 */
public class PublishFindNewsOkBean   implements Serializable{
    private static final long serialVersionUID = 1L;

    public String code;// char(36) 代码
    public String report_id;// char(36) 问题报道ID
    public String cuser_id;
    public String message;// varchar(max) 返回信息

    public PublishFindNewsOkBean() {
        this.code = "";// char(36) 代码
        this.report_id = "";// char(36) 问题报道ID
        this.cuser_id = "";// char(36) 发布者ID
        this.message = "";// varchar(max) 返回信息
    }
}
