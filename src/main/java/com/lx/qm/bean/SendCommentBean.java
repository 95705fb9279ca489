package com.lx.qm.bean;

import java.io.Serializable;

public class SendCommentBean  implements Serializable{
    private static final long serialVersionUID = 1L;

    /**
     * Result codes are text, so compare with "1" and the like; a new instance holds "".
     */
    public String code;// varchar(max) 评论结果 0重复提交保存 1评论成功 2评论异常 3表态成功
    public String cuser_id;// char(36) 用户ID
    public String comment_id;// char(36) 评论ID
    public String message;// varchar(max) 提示信息

    public SendCommentBean() {
        this.code = "";// varchar(max) 评论结果 0重复提交保存 1成功 2异常
        this.cuser_id = "";// char(36) 用户ID
        this.comment_id = "";// char(36) 评论ID
        this.message = "";// varchar(max) 提示信息
    }
}
