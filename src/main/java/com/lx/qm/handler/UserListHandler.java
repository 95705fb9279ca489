/*
 * Builds a UserListBean from the "success" object. Its header strings are copied as they are, and
 * then "a_user" is read as an array or as a single object, depending on the numeric "count". The
 * resulting list is attached to the bean whenever "success" is present, even if it is empty.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.UserBean;
import com.lx.qm.bean.UserListBean;

import java.util.ArrayList;

public class UserListHandler extends yBaseHandler {
    @Override
    public Object parseJSON(String buffer) throws Exception {
        UserListBean userListBean = new UserListBean();
        yJsonNode jsonparent = new yJsonNode(buffer);
        yJsonNode json = jsonparent.getJSONObject("success");
        if (json != null) {
            // The list is created before the branch, so the zero-count and missing-object cases
            // still leave an empty list rather than none.
            ArrayList<UserBean> userList = new ArrayList<UserBean>();
            userListBean.etag = json.getString("etag");
            userListBean.status = json.getString("status");
            userListBean.pic_server = json.getString("pic_server");
            // "count" is read twice: once as the raw string kept on the bean, and again as an int
            // to choose how "a_user" is parsed.
            userListBean.count = json.getString("count");
            userListBean.report_service_id = json.getString("report_service_id");
            int commentCount = json.getInt("count");
            // Example: a count of 3 reads "a_user" as an array, a count of 1 reads it as a single
            // object, and a count of 0 or below leaves the list empty.
            if (commentCount > 1) {
                yJsonNode userBeanList = json.getJSONArray("a_user");
                // The loop uses the array's real length, so a count of 3 with two array elements
                // yields two users.
                int userBeanListLength = userBeanList.getArraylength();
                for (int j = 0; j < userBeanListLength; j++) {
                    yJsonNode jsonCommend = userBeanList.getJSONObject(j);
                    UserBean userBean = new UserBean();
                    userBean.cuser_id = jsonCommend.getString("cuser_id");
                    userBean.user_name = jsonCommend.getString("user_name");
                    userBean.user_code = jsonCommend.getString("user_code");
                    userBean.user_pic = jsonCommend.getString("user_pic");
                    userBean.department = jsonCommend.getString("department");
                    userBean.user_gender = jsonCommend.getString("user_gender");
                    userBean.school_time = jsonCommend.getString("school_time");
                    userList.add(userBean);
                }
            } else {
                // A single user arrives as an object, not as a one-element array, and is added
                // only when that object is present.
                if (commentCount == 1) {
                    yJsonNode jsonCommend = json.getJSONObject("a_user");
                    if (jsonCommend != null) {
                        UserBean userBean = new UserBean();
                        userBean.cuser_id = jsonCommend.getString("cuser_id");
                        userBean.user_name = jsonCommend.getString("user_name");
                        userBean.user_code = jsonCommend.getString("user_code");
                        userBean.user_pic = jsonCommend.getString("user_pic");
                        userBean.department = jsonCommend.getString("department");
                        userBean.user_gender = jsonCommend.getString("user_gender");
                        userBean.school_time = jsonCommend.getString("school_time");
                        userList.add(userBean);
                    }
                }
            }
            userListBean.userList = userList;
        }
        return userListBean;
    }


}
