/*
 * Serializable carrier for one report being published: type, text, semicolon-joined pictures,
 * content id, coordinates, place, label, contact and location text. Every field starts as an empty
 * string, so unset values serialize and print as empty rather than null.
 */
package com.lx.qm.bean;

import java.io.Serializable;

public class PublishMsgBean  implements Serializable{
    private static final long serialVersionUID = 1L;

    public String report_type;// int 服务ID
    public String content;// 内容
    public String pic;// 报道图片，用;隔开
    public String s_content_id;// char(36) 内容ID
    public String coordinate_x;// 经度
    public String coordinate_y;// 纬度
    public String report_position;// 地点
    public String report_lable;// 标签
    public String contact;// 联系方式
    public String location;//坐标位置描述

    public PublishMsgBean() {
        this.report_type = "";// int 服务ID
        this.content = "";// 内容
        this.pic = "";// 报道图片，用;隔开
        this.s_content_id = "";// char(36) 内容ID
        this.coordinate_x = "";// 经度
        this.coordinate_y = "";// 纬度
        this.report_position = "";// 地点
        this.report_lable = "";// 标签
        this.contact = "";// 联系方式
        this.location = "";//坐标位置描述
    }

    @Override
    public String toString() {
        // Joins all ten fields in declaration order as name=value pairs inside brackets; a fresh
        // bean prints each value empty, e.g. "report_type=, content=, ...".
        return "PublishMsgBean [report_type=" + report_type + ", content="
                + content + ", pic=" + pic + ", s_content_id=" + s_content_id
                + ", coordinate_x=" + coordinate_x + ", coordinate_y="
                + coordinate_y + ", report_position=" + report_position
                + ", report_lable=" + report_lable + ", contact=" + contact
                + ", location=" + location + "]";
    }

}
