/*
 * Copies the code, cuser_id, report_id and message strings of a response's success object into a
 * PublishFindNewsOkBean; when success is absent, the bean is returned with none of them set.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.PublishFindNewsOkBean;

public class PublishFindNewsOkHandler extends yBaseHandler {
    @Override
    public Object parseJSON(String buffer) throws Exception {
        PublishFindNewsOkBean publishFindNewsOkBean = new PublishFindNewsOkBean();
        yJsonNode json = new yJsonNode(buffer);
        yJsonNode jsonContent = json.getJSONObject("success");
        if (jsonContent != null) {
            publishFindNewsOkBean.code = jsonContent.getString("code");
            publishFindNewsOkBean.cuser_id = jsonContent.getString("cuser_id");
            publishFindNewsOkBean.report_id = jsonContent.getString("report_id");
            publishFindNewsOkBean.message = jsonContent.getString("message");
        }//end if
        // The bean is returned whether or not success was present, so callers must check its
        // fields.
        return publishFindNewsOkBean;
    }
}
