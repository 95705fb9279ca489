/*
 * Serializable pairing of an upload request bean with its share result; both references stay null
 * until assigned.
 */
package com.lx.qm.bean;

import com.lx.qm.share.ShareResultBean;

import java.io.Serializable;

//返回上传任务结果的bean，汇总
public class UpLoadResultBean  implements Serializable{
    private static final long serialVersionUID = 1L;

    public UpLoadBean upLoadBean;

    public ShareResultBean shareResultBean;
}
