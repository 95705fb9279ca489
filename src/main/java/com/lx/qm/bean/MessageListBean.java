package com.lx.qm.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of messages.
 */
public class MessageListBean  implements Serializable{
    private static final long serialVersionUID = 1L;

    public String etag;// 图片ETAG信息
    public String status;// varchar(max) 服务器返回状态
    public String total_page;// int 留言总页数
    public String pic_server;// 图片服务器IP

    public ArrayList<MessageItemBean> messageList;

    public MessageListBean() {
        this.etag = "";// 图片ETAG信息
        this.status = "";// varchar(max) 服务器返回状态
        this.total_page = "";// int 留言总页数
        this.pic_server = "";// 图片服务器IP

        // Explicitly null, not empty, until a reply fills it; check before iterating.
        this.messageList = null;
    }
}
