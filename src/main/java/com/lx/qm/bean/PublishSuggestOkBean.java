package com.lx.qm.bean;

import java.io.Serializable;

/**
 * Reply after sending feedback. All four fields start as empty strings.
 */
public class PublishSuggestOkBean   implements Serializable{
    private static final long serialVersionUID = 1L;

    public String code;// char(36) 代码
    public String feedback_id;// char(36) 意见反馈ID
    public String cuser_id;
    public String message;// varchar(max) 返回信息

    public PublishSuggestOkBean() {
        this.code = "";// char(36) 代码
        this.feedback_id = "";// char(36) 意见反馈ID
        this.cuser_id = "";// char(36) 发布者ID
        this.message = "";// varchar(max) 返回信息
    }

}
