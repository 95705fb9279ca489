package com.lx.qm.bean;

import com.lx.qm.bean.nw.CommentDetailBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of comments plus the post they belong to.
 */
public class CommentListBean  implements Serializable{
    private static final long serialVersionUID = 1L;

    /**
     * All three references are null until assigned; only the text fields are set to "".
     */
    public ArrayList<CommendBean> commentList;
    public FindNewsBean findNewsBean;// 此为要显示的原创元素
    public ArrayList<CommentDetailBean> commentDetailList;//此为评论列表数据

    public String total_page;// int 评论总页数
    public String etag;// 图片ETAG信息
    public String status;// varchar(max) 服务器返回状态
    public String pic_server;// 图片服务器
    public String total_comment;// int 评论总数
    public String count;// int 每次请求的数据量

    public CommentListBean() {
        this.total_page = "";// int 评论总页数
        this.etag = "";// 图片ETAG信息
        this.status = "";// varchar(max) 服务器返回状态
        this.pic_server = "";// 图片服务器
        this.total_comment = "";// int 评论总数
        this.count = "";// int 每次请求的数据量
    }
}
