/*
 * Parses a response that can carry one push notification and one start-up image into a PushBean.
 * Both blocks are optional and are read independently from success. pushItemBean and
 * startUpImageItemBean are assigned even when their block is absent, so in that case they are
 * null. pushList is created only when push exists.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.PushBean;
import com.lx.qm.bean.PushItemBean;
import com.lx.qm.bean.StartUpImageItemBean;

import java.util.ArrayList;

public class PushHandler extends yBaseHandler {
    @Override
    public Object parseJSON(String buffer) throws Exception {
        PushBean pushBean = new PushBean();
        yJsonNode json = new yJsonNode(buffer);
        yJsonNode jsonContent = json.getJSONObject("success");
        if (jsonContent!=null) {
            PushItemBean pushItemBean = null;
            yJsonNode pushJson = jsonContent.getJSONObject("push");
            if (pushJson!=null) {
                pushItemBean = new PushItemBean();
                pushItemBean.push_id = pushJson.getString("push_id");
                pushItemBean.push_title = pushJson.getString("push_title");
                pushItemBean.push_content = pushJson.getString("push_content");
                pushItemBean.push_target_type = pushJson.getString("push_target_type");
                pushItemBean.push_target_id = pushJson.getString("push_target_id");
                pushItemBean.invalid_time = pushJson.getString("invalid_time");
                // pushList holds at most one element, the same object that is stored in
                // pushItemBean.
                pushBean.pushList = new ArrayList<PushItemBean>();
                pushBean.pushList.add(pushItemBean);
            }//end if
            // Assigned outside the if, so the field is explicitly null when push is missing.
            pushBean.pushItemBean = pushItemBean;
            yJsonNode imgJson = jsonContent.getJSONObject("images");
            StartUpImageItemBean imageBean = null;
            if (imgJson!=null) {
                imageBean = new StartUpImageItemBean();
                // The JSON key pic_server is stored in the camel-case field picServer.
                imageBean.picServer = imgJson.getString("pic_server");
                imageBean.pic_id = imgJson.getString("pic_id");
                imageBean.pic_name = imgJson.getString("pic_name");
                imageBean.hsrc = imgJson.getString("hsrc");
                imageBean.vsrc = imgJson.getString("vsrc");
                imageBean.starttime = imgJson.getString("starttime");
                imageBean.endtime = imgJson.getString("endtime");
            }//end if
            // Null when images is absent, mirroring the push field above.
            pushBean.startUpImageItemBean = imageBean;
        }//end if
        return pushBean;
    }
}
