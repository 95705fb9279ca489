/*
 * Copies the code, cuser_id, feedback_id and message strings of a response's success object into a
 * PublishSuggestOkBean; without success the bean comes back with those fields unset.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.PublishSuggestOkBean;

public class PublishSuggestOkHandler extends yBaseHandler {
    @Override
    public Object parseJSON(String buffer) throws Exception {
        PublishSuggestOkBean publishSuggestOkBean = new PublishSuggestOkBean();
        yJsonNode json = new yJsonNode(buffer);
        yJsonNode jsonContent = json.getJSONObject("success");
        if (jsonContent != null) {
            publishSuggestOkBean.code = jsonContent.getString("code");
            publishSuggestOkBean.cuser_id = jsonContent.getString("cuser_id");
            publishSuggestOkBean.feedback_id = jsonContent.getString("feedback_id");
            publishSuggestOkBean.message = jsonContent.getString("message");
        }//end if
        // The bean is returned even when success is missing, so callers must check its fields.
        return publishSuggestOkBean;
    }
}
