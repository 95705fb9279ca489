package com.lx.qm.bean;

import java.io.Serializable;

/**
 * Generic reply wrapper. status is not set and starts null; rObject must be cast to the expected
 * type.
 */
public class ReturnBean   implements Serializable{
    private static final long serialVersionUID = -832920543260048395L;

    public String status;///ETAG是否已经更新 1代表没有更新 2代表重新获取ETAG

    public Object rObject;// 返回值

    public String etag;// 图片ETAG信息

    public String sys_time;// 系统时间

    public ReturnBean() {
        this.etag = "";// 图片ETAG信息

        this.sys_time = "";// 系统时间

        this.rObject = null;// 返回值
    }
}
