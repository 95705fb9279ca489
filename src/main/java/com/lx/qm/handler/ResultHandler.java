/*
 * Extracts the generic code and message pair from a response's success object into a ResultBean;
 * if success is absent, both fields stay unset.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.ResultBean;

public class ResultHandler extends yBaseHandler {
    @Override
    public Object parseJSON(String buffer) throws Exception {
        yJsonNode json = new yJsonNode(buffer);
        yJsonNode jsonContent = json.getJSONObject("success");
        ResultBean resultBean = new ResultBean();
        if (jsonContent!=null) {
            resultBean.code = jsonContent.getString("code");
            resultBean.message = jsonContent.getString("message");
        }//end if
        return resultBean;
    }
}
