package com.lx.qm.bean;

import java.io.Serializable;

/**
 * One exception log entry. expType holds its codes as text: "1", "2" or "3".
 */
public class ExceptionLogBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Not set by the constructor, so it is 0 until assigned.
     */
    public int _id;//本地数据库ID

    public String schoolId;//学校ID

    public String userId;//用户ID

    public String netType;//网络类型

    public String expType;//异常日志类型 //1:网络失败 2:数据库失败 3:开发者自定义异常日志

    public String expContent;//异常日志内容

    public String interfaceName;//接口名称

    public String operaEnv;//操作环境

    public ExceptionLogBean() {
        this.schoolId = "";//学校ID

        this.userId = "";//用户ID

        this.netType = "";//网络类型

        this.expType = "";//异常日志类型 //1:网络失败 2:数据库失败 3:开发者自定义异常日志

        this.expContent = "";//异常日志内容

        this.interfaceName = "";//接口名称

        this.operaEnv = "";//操作环境
    }
}
