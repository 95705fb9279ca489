/*
 * Maps a user-profile response into a UserInfoBean by copying each string field of the "success"
 * object one-for-one, logging the response length and the picture server along the way.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.frame.utils.yLog;
import com.lx.qm.bean.UserInfoBean;

public class UserInfoHandler extends yBaseHandler {

    /*
     * （非 Javadoc）
     * @see com.frame.parse.yBaseHandler#parseJSON(java.lang.String)
     */
    @Override
    public Object parseJSON(String buffer) throws Exception {
        UserInfoBean userInfoBean = new UserInfoBean();
        // The raw response carries the user token, so only its length is logged
        yLog.i("WebViewDetailActivity", "UserInfo response length:" + buffer.length());
        yJsonNode jsonparent = new yJsonNode(buffer);
        // When "success" is missing, the bean is still returned but none of its fields are filled,
        // so callers get an empty profile rather than an exception.
        yJsonNode json = jsonparent.getJSONObject("success");
        if (json != null) {
            userInfoBean.user_status = json.getString("user_status");
            userInfoBean.pic_server = json.getString("pic_server");
            // Only pic_server is logged from the parsed fields; the other values, including
            // usertoken, are not written to the log.
            yLog.i("WebViewDetailActivity", "UserInfoBean:" + userInfoBean.pic_server);
            userInfoBean.user_pic = json.getString("user_pic");
            userInfoBean.cuser_id = json.getString("cuser_id");
            userInfoBean.user_code = json.getString("user_code");
            userInfoBean.user_name = json.getString("user_name");
            // usertoken is stored on the bean as received, alongside the rest of the profile
            // strings.
            userInfoBean.usertoken = json.getString("usertoken");
            userInfoBean.user_gender = json.getString("user_gender");
            userInfoBean.department = json.getString("department");
            userInfoBean.user_phone = json.getString("user_phone");
            userInfoBean.school_time = json.getString("school_time");
            userInfoBean.user_regphone = json.getString("user_regphone");
            userInfoBean.qq = json.getString("qq");
            userInfoBean.user_email = json.getString("user_email");
            userInfoBean.user_hometown = json.getString("user_hometown");
            userInfoBean.user_league = json.getString("user_league");
            userInfoBean.user_verify = json.getString("user_verify");
            userInfoBean.reg_time = json.getString("reg_time");
        }
        return userInfoBean;
    }

}
