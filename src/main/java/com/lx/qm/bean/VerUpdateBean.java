package com.lx.qm.bean;

import java.io.Serializable;

public class VerUpdateBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String file_server = "";//文件服务器地址
    public String school_id = "";//学校id
    public String platform = "";//平台 1：android 2：ios
    public String client_v = "";//客户端版本号
    public String upgrademess = "";//升级信息
    public String upgrade_type = "";//是否强制升级 0：不强制升级 1：强制升级
    public String download_url = "";//下载地址

}
