/*
 * Copies code, count, report_ids, new_report_count and message from the success object into a
 * ReportTipsBean, all as strings. Here count is only stored, not used to choose a shape, and
 * without success the bean is returned with nothing set.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.ReportTipsBean;

public class ReportTipsHandler extends yBaseHandler {
    @Override
    public Object parseJSON(String buffer) throws Exception {
        ReportTipsBean reportTipsBean = new ReportTipsBean();
        yJsonNode json = new yJsonNode(buffer);
        yJsonNode content = json.getJSONObject("success");
        if (content!=null) {
            reportTipsBean.code = content.getString("code");
            reportTipsBean.count = content.getString("count");
            reportTipsBean.report_ids = content.getString("report_ids");
            reportTipsBean.new_report_count = content.getString("new_report_count");
            reportTipsBean.message = content.getString("message");
        }//end if
        return reportTipsBean;
    }
}
