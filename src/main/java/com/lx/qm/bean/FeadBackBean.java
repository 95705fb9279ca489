package com.lx.qm.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One feedback post with its comments and reactions.
 */
public class FeadBackBean  implements Serializable{
    private static final long serialVersionUID = 1L;

    public String feedback_id;// char(36) 意见反馈ID
    public String feedback_type;// int 反馈类型
    public String comments_count;// int 评论数
    public String cuser_id;// char(36) 发布用户ID
    public String user_name;// varchar(100) 用户昵称
    public String content;// varchar(140) 反馈内容
    public String contact;// varchar(100) 联系方式
    public String user_pic;// varchar(100) 发布者头像小图
    public String feedback_ico;// 反馈图标
    /**
     * Example: "p1.jpg;p2.jpg" is two pictures.
     */
    public String feedback_pic;// varchar(max) 图片,图片用;分割开
    public String show_date;// date 显示日期
    public String create_time;// datetime 发布时间

    public ArrayList<CommendBean> commendList;
    public ArrayList<AttitudeBean> attitudeList;

    public boolean isExpandAttitude; //切换详细点赞数和显示固定赞,true 详细赞列表,false 显示固定赞

    /**
     * Starts at 0, the loading-finished state.
     */
    public int orzState; //加载更多评论表态的标志，1-加载更多，0-加载更多结束

    public boolean isAttitudeListContansMe;//赞列表是否包含自己


    public FeadBackBean() {
        this.feedback_id = "";// char(36) 意见反馈ID
        this.feedback_type = "";// int 反馈类型
        this.comments_count = "";// int 评论数
        this.cuser_id = "";// char(36) 发布用户ID
        this.user_name = "";// varchar(100) 用户昵称
        this.content = "";// varchar(140) 反馈内容
        this.contact = "";// varchar(100) 联系方式
        this.user_pic = "";// varchar(100) 发布者头像小图
        this.feedback_ico = "";// 反馈图标
        this.feedback_pic = "";// varchar(max) 图片,图片用;分割开
        this.show_date = "";// date 显示日期
        this.create_time = "";// datetime 发布时间

        // Both lists start empty rather than null, so they can be iterated right away.
        this.commendList = new ArrayList<CommendBean>();// 评论
        this.attitudeList = new ArrayList<AttitudeBean>();// 表态

        this.orzState = 0;// 加载更多评论表态的标志，1-加载更多，0-加载更多结束

        this.isAttitudeListContansMe = false;//赞列表不包含自己

        // Starts false, showing the fixed reaction view.
        this.isExpandAttitude=false;

    }
}
