package com.lx.qm.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One report post with its comments and reactions. Also the item type of SuggestBean's list.
 */
public class FindNewsBean  implements Serializable{
    private static final long serialVersionUID = 1L;

    public String report_id;// char(36) 报道ID
    public String report_type;// int 报道图片
    public String comments_count;// int 评论数
    public String cuser_id;// char(36) 发布用户ID
    public String user_name;// varchar(100) 用户昵称
    public String content;// varchar(140) 报道内容
    /**
     * Example: "a.jpg;b.jpg;c.jpg" is three pictures.
     */
    public String report_pic;// varchar(max) 图片,图片用;分割开
    public String report_ico;// 图标
    public String lable;// varchar(100) 标签
    public String user_pic;// varchar(100) 发布者头像小图
    public String show_date;// date 显示日期
    public String create_time;// datetime 发布时间
    public String location;// varchar(36) 位置
    public String distance;// 距离
    public String contact;// varchar(100) 联系方式

    /**
     * Starts at 1, the reaction case.
     */
    public int delFlag;//表态时为1，点赞时候为2 是专们给表态用的
    /**
     * Null until the current user's own reaction is set.
     */
    public AttitudeBean myAttitudeBean;

    public ArrayList<CommendBean> commendList;
    public ArrayList<AttitudeBean> attitudeList;

    public boolean isExpandAttitude; //切换详细点赞数和显示固定赞,true 详细赞列表,false 显示固定赞

    public int orzState; //加载更多评论表态的标志，1-加载更多，0-加载更多结束

    public boolean isAttitudeListContansMe;//赞列表是否包含自己

    public FindNewsBean() {
        this.report_id = "";// char(36) 报道ID
        this.report_type = "";// int 报道图片
        this.comments_count = "";// int 评论数
        this.cuser_id = "";// char(36) 发布用户ID
        this.user_name = "";// varchar(100) 用户昵称
        this.content = "";// varchar(140) 报道内容
        this.report_pic = "";// varchar(max) 图片,图片用;分割开
        this.report_ico = "";// 图标
        this.lable = "";// varchar(100) 标签
        this.user_pic = "";// varchar(100) 发布者头像小图
        this.show_date = "";// date 显示日期
        this.create_time = "";// datetime 发布时间
        this.location = "";// varchar(36) 位置
        this.distance = "";// 距离
        this.contact = "";// varchar(100) 联系方式

        this.delFlag = 1;//表态时为1，点赞时候为2
        this.orzState = 0;
        this.isAttitudeListContansMe = false;//表态列表不包含自己
        this.myAttitudeBean = null;
        // Both lists start empty rather than null, so they can be iterated without a null check.
        this.commendList = new ArrayList<CommendBean>();// 评论
        this.attitudeList = new ArrayList<AttitudeBean>();// 表态

        this.isExpandAttitude=false;


    }
}
