/*
 * Parses a push payload by copying the "id" and "c" strings from its "p" object into a new
 * TargetPushBean.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.TargetPushBean;

public class TargetPushHandler extends yBaseHandler {
    /* （非 Javadoc）
     * @see com.frame.parse.yBaseHandler#parseJSON(java.lang.String)
     */
    @Override
    public Object parseJSON(String buffer) throws Exception {

        TargetPushBean targetPushBean = new TargetPushBean();
        yJsonNode jsonparent = new yJsonNode(buffer);
        // Without a "p" object, the bean is returned with neither field set.
        yJsonNode json = jsonparent.getJSONObject("p");
        if (json != null) {
            targetPushBean.id = json.getString("id");
            targetPushBean.c = json.getString("c");
        }

        return targetPushBean;
    }
}
