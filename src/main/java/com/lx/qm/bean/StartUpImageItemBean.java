package com.lx.qm.bean;

import java.io.Serializable;

/**
 * One startup image with its valid period. starttime and endtime are plain text; the bean does no
 * date checks.
 */
public class StartUpImageItemBean  implements Serializable {
    private static final long serialVersionUID = 1L;

    public String pic_id;//  图片ID
    public String pic_name;// 图片名称
    public String hsrc;// 横屏图片缩略图
    public String vsrc;// 竖屏图片缩略图
    public String starttime;// 生效时间
    public String endtime;// 失效时间

    public String picServer;// 图片服务器


    public StartUpImageItemBean() {
        this.pic_id = "";//  图片ID
        this.pic_name = "";// 图片名称
        this.hsrc = "";// 图片缩略图
        this.vsrc = "";// 图片缩略图
        this.starttime = "";// 生效时间
        this.endtime = "";// 失效时间
        this.picServer = "";// 图片服务器
    }

}
