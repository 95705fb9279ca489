package com.lx.qm.bean;

import java.io.Serializable;

/**
 * Reply to a check for new reports.
 */
public class ReportTipsBean  implements Serializable{
    private static final long serialVersionUID = 1L;

    public String code;// varchar(10) 返回代码

    public String count;// int 更新数量

    /**
     * Held as text like the counts, so check for "" before parsing.
     */
    public String report_ids;// int 已经阅读的问题报道ID

    public String message;// varchar(20) 返回信息 1 检查更新成功

    public String new_report_count;// int 新增问题报道数

    public ReportTipsBean() {
        this.code = "";// varchar(10) 返回代码

        this.count = "";// int 更新数量

        this.report_ids = "";// int 已经阅读的问题报道ID

        this.message = "";// varchar(20) 返回信息 1 检查更新成功

        this.new_report_count = "";// int 新增问题报道数
    }
}
