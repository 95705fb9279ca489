/*
 * Turns a feedback-list JSON response into a SuggestBean holding paging strings and a list of
 * FindNewsBean entries, each of which can carry attitude users and comments. Every nested
 * collection comes in two shapes, chosen by a sibling "count" string. Above one, the element is
 * read as a JSON array; exactly one, as a single object; zero or below, it is not read at all. The
 * per-entry mapping is written out twice, once in the array loop and once for the single-report
 * case, so a field added to one should be added to the other. A non-numeric count throws
 * NumberFormatException out of parseJSON.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.frame.utils.yLog;
import com.lx.qm.bean.AttitudeBean;
import com.lx.qm.bean.CommendBean;
import com.lx.qm.bean.FindNewsBean;
import com.lx.qm.bean.SuggestBean;

import java.util.ArrayList;

/**
 * Handler for the feedback list: parseJSON is its only method, and each call builds a new
 * SuggestBean from the buffer it is given.
 */
public class SuggestHandler extends yBaseHandler {

    /*
     * （非 Javadoc）
     * @see com.frame.parse.yBaseHandler#parseJSON(java.lang.String)
     */
    @Override
    public Object parseJSON(String buffer) throws Exception {
        // A fresh bean is built per call and returned even when nothing inside "success" can be
        // read, so callers always get an object back.
        SuggestBean suggestBean = new SuggestBean();
        yJsonNode jsonparent = new yJsonNode(buffer);
        // The whole payload sits under "success"; without it no field below is read and the bean
        // goes back with only whatever defaults SuggestBean has.
        yJsonNode jsonMyFindNews = jsonparent.getJSONObject("success");
        if (jsonMyFindNews != null) {
            // The three paging values are stored as the raw strings from the response, with no
            // numeric conversion or range check.
            suggestBean.pic_server = jsonMyFindNews.getString("pic_server");
            suggestBean.total_page = jsonMyFindNews.getString("total_page");
            suggestBean.feedback_total = jsonMyFindNews.getString("feedback_total");
            yJsonNode jsonMyFindNewsList = jsonMyFindNews.getJSONObject("feedbacks");
            if (jsonMyFindNewsList != null) {
                // This "count" only decides how "report" is shaped; an empty string skips the
                // list, and a non-numeric value throws NumberFormatException and ends the parse.
                String feadBackList_count = jsonMyFindNewsList.getString("count");
                if (feadBackList_count.length() > 0) {
                    int count = Integer.parseInt(feadBackList_count);
                    // Example: count "3" reads "report" as an array, "1" reads it as a single
                    // object, and "0" or a negative number falls through both branches and builds
                    // no list at all.
                    if (count > 1) {
                        yJsonNode jsonFindList = jsonMyFindNewsList.getJSONArray("report");
                        if (jsonFindList != null) {
                            // The declared count is replaced by the array's real length, so a
                            // count of "3" with a two-element array yields two entries and the
                            // loop never indexes past the end.
                            count = jsonFindList.getArraylength();
                            ArrayList<FindNewsBean> feadBacklist = new ArrayList<FindNewsBean>();
                            // The list is attached before the loop, so a present but empty
                            // "report" array still leaves an empty, non-null list on the bean.
                            suggestBean.feadBacklist = feadBacklist;
                            for (int i = 0; i < count; i++) {
                                yJsonNode jsonFind = jsonFindList.getJSONObject(i);
                                // Null array slots are skipped, so the list can end up shorter
                                // than the array it came from.
                                if (jsonFind != null) {
                                    FindNewsBean findNewsBean = new FindNewsBean();
                                    // Every field is copied as a string exactly as sent; ids and
                                    // dates are neither parsed nor checked.
                                    findNewsBean.report_id = jsonFind.getString("report_id");
                                    findNewsBean.cuser_id = jsonFind.getString("cuser_id");
                                    findNewsBean.user_name = jsonFind.getString("user_name");
                                    findNewsBean.content = jsonFind.getString("content");
                                    findNewsBean.contact = jsonFind.getString("contact");
                                    findNewsBean.user_pic = jsonFind.getString("user_pic");
                                    // JSON keys prefixed feedback_ are stored in the report_
                                    // fields of the bean; the single-report branch below maps them
                                    // the same way.
                                    findNewsBean.report_ico = jsonFind.getString("feedback_ico");
                                    findNewsBean.report_pic = jsonFind.getString("feedback_pic");
                                    findNewsBean.report_type = jsonFind.getString("feedback_type");
                                    findNewsBean.show_date = jsonFind.getString("show_date");
                                    findNewsBean.create_time = jsonFind.getString("create_time");

                                    // The attitude block repeats the two-shape rule on its own
                                    // "count": above one "a_user" is an array, at exactly one it
                                    // is an object, and otherwise attitudeList is left as it is.
                                    yJsonNode attitude = jsonFind.getJSONObject("attitude");
                                    if (attitude != null) {
                                        String attitude_count = attitude.getString("count");
                                        if (attitude_count.length() > 0) {
                                            // A non-numeric attitude count throws here and aborts
                                            // the whole parse, not just this one entry.
                                            int attitudecount = Integer.parseInt(attitude_count);
                                            if (attitudecount > 1) {
                                                yJsonNode attitudeBeanList = attitude.getJSONArray("a_user");
                                                // In this branch the list is attached before the
                                                // array null check, so a missing "a_user" array
                                                // still leaves an empty attitudeList.
                                                ArrayList<AttitudeBean> attitudeList = new ArrayList<AttitudeBean>();
                                                findNewsBean.attitudeList = attitudeList;
                                                if (attitudeBeanList != null) {
                                                    // As with reports, the loop runs over the array's
                                                    // real length rather than the declared attitude
                                                    // count; null slots are skipped.
                                                    attitudecount = attitudeBeanList.getArraylength();
                                                    for (int j = 0; j < attitudecount; j++) {
                                                        yJsonNode jsonAttitude = attitudeBeanList.getJSONObject(j);
                                                        if (jsonAttitude != null) {
                                                            AttitudeBean attitudeBean = new AttitudeBean();
                                                            attitudeBean.cuser_id = jsonAttitude.getString("cuser_id");
                                                            attitudeBean.user_name = jsonAttitude.getString("user_name");
                                                            attitudeBean.user_pic = jsonAttitude.getString("user_pic");
                                                            attitudeList.add(attitudeBean);
                                                        }
                                                    }
                                                }
                                            } else if (attitudecount == 1) {
                                                // For exactly one attitude, "a_user" is read as an
                                                // object; the list is created first but only
                                                // assigned to the bean inside the null check, so a
                                                // missing object leaves attitudeList untouched.
                                                yJsonNode attitudeBean = attitude.getJSONObject("a_user");
                                                ArrayList<AttitudeBean> attitudeList = new ArrayList<AttitudeBean>();
                                                if (attitudeBean != null) {
                                                    findNewsBean.attitudeList = attitudeList;
                                                    AttitudeBean attitudebean = new AttitudeBean();
                                                    attitudebean.cuser_id = attitudeBean.getString("cuser_id");
                                                    attitudebean.user_name = attitudeBean.getString("user_name");
                                                    attitudebean.user_pic = attitudeBean.getString("user_pic");
                                                    attitudeList.add(attitudebean);
                                                }
                                            }
                                        }
                                    }

                                    // comments_count is stored as the raw string even when the
                                    // comments themselves end up not being parsed.
                                    String commentscount = jsonFind.getString("comments_count");
                                    findNewsBean.comments_count = commentscount;
                                    // An empty comments_count skips the comments; a non-numeric
                                    // one throws NumberFormatException and the whole parse fails.
                                    // A positive value only gates reading "comments"; the inner
                                    // "count" then chooses the shape.
                                    if (commentscount.length() > 0 && Integer.parseInt(commentscount) > 0) {
                                        yJsonNode comments = jsonFind
                                                .getJSONObject("comments");
                                        if (comments != null) {
                                            // This inner "count" chooses the shape of "comment"
                                            // under the same rules as the report and attitude
                                            // counts. Example: comments_count "5" with an inner
                                            // count "2" and a two-element array gives two
                                            // CommendBeans. The same comments_count with an inner
                                            // count "1" gives one.
                                            String commend_count = comments.getString("count");
                                            if (commend_count.length() > 0) {
                                                // A non-numeric inner count also throws, ending the
                                                // whole parse.
                                                int commendcount = Integer.parseInt(commend_count);
                                                if (commendcount > 1) {
                                                    yJsonNode commendBeanList = comments.getJSONArray("comment");
                                                    ArrayList<CommendBean> commendList = new ArrayList<CommendBean>();
                                                    // Attached before the null check, like the attitude
                                                    // list, so an absent "comment" array still gives an
                                                    // empty list.
                                                    findNewsBean.commendList = commendList;
                                                    if (commendBeanList != null) {
                                                        // The loop bound is the array's actual length, not
                                                        // the inner count or comments_count, and null slots
                                                        // are skipped.
                                                        commendcount = commendBeanList.getArraylength();
                                                        for (int j = 0; j < commendcount; j++) {
                                                            yJsonNode jsonCommend = commendBeanList.getJSONObject(j);
                                                            if (jsonCommend != null) {
                                                                CommendBean commendBean = new CommendBean();
                                                                commendBean.comment_id = jsonCommend.getString("comment_id");
                                                                commendBean.comments = jsonCommend.getString("comments");
                                                                commendBean.cuser_id = jsonCommend.getString("cuser_id");
                                                                commendBean.user_name = jsonCommend.getString("user_name");
                                                                commendBean.user_pic = jsonCommend.getString("user_pic");
                                                                commendBean.check_status = jsonCommend.getString("check_status");
                                                                commendBean.comments_time = jsonCommend.getString("comments_time");
                                                                commendBean.to_userid = jsonCommend.getString("to_userid");
                                                                commendBean.to_username = jsonCommend.getString("to_username");
                                                                commendList.add(commendBean);
                                                            }
                                                        }
                                                    }
                                                } else if (commendcount == 1) {
                                                    // Single-comment shape: "comment" is an object here,
                                                    // and the list is put on the bean only if that
                                                    // object is present.
                                                    yJsonNode commendBean = comments.getJSONObject("comment");
                                                    if (commendBean != null) {
                                                        ArrayList<CommendBean> commendList = new ArrayList<CommendBean>();
                                                        findNewsBean.commendList = commendList;
                                                        CommendBean commend = new CommendBean();
                                                        commend.comment_id = commendBean.getString("comment_id");
                                                        commend.comments = commendBean.getString("comments");
                                                        commend.cuser_id = commendBean.getString("cuser_id");
                                                        commend.user_name = commendBean.getString("user_name");
                                                        commend.user_pic = commendBean.getString("user_pic");
                                                        commend.check_status = commendBean.getString("check_status");
                                                        commend.comments_time = commendBean.getString("comments_time");

                                                        commend.to_userid = commendBean.getString("to_userid");
                                                        commend.to_username = commendBean.getString("to_username");
                                                        commendList.add(commend);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Each entry is added only after its attitudes and comments
                                    // are filled in, so every bean in the list is complete when it
                                    // is stored.
                                    feadBacklist.add(findNewsBean);

                                }
                            }
                        }
                    } else if (count == 1) {
                        // Single-report shape: "report" is read as an object, not an array. The
                        // field mapping matches the loop above, with feedback_ keys going into
                        // report_ fields.
                        yJsonNode jsonRefectory = jsonMyFindNewsList.getJSONObject("report");
                        ArrayList<FindNewsBean> feadBacklist = new ArrayList<FindNewsBean>();
                        // Unlike the array branch, the list is attached only when the report
                        // object exists, so a missing object leaves feadBacklist as it was.
                        if (jsonRefectory != null) {
                            suggestBean.feadBacklist = feadBacklist;
                            FindNewsBean findNewsBean = new FindNewsBean();
                            findNewsBean.report_id = jsonRefectory.getString("report_id");
                            findNewsBean.cuser_id = jsonRefectory.getString("cuser_id");
                            findNewsBean.report_type = jsonRefectory.getString("feedback_type");
                            findNewsBean.user_name = jsonRefectory.getString("user_name");
                            findNewsBean.content = jsonRefectory.getString("content");
                            findNewsBean.contact = jsonRefectory.getString("contact");
                            findNewsBean.user_pic = jsonRefectory.getString("user_pic");
                            findNewsBean.report_ico = jsonRefectory.getString("feedback_ico");
                            findNewsBean.report_pic = jsonRefectory.getString("feedback_pic");
                            findNewsBean.show_date = jsonRefectory.getString("show_date");
                            findNewsBean.create_time = jsonRefectory.getString("create_time");
                            // comments_count is read here but stored on the bean only after the
                            // attitudes are parsed; the order has no effect on the result.
                            String commentscount = jsonRefectory.getString("comments_count");
                            yJsonNode attitude = jsonRefectory
                                    .getJSONObject("attitude");
                            // Attitudes are handled as in the loop: an array above one, a single
                            // object at exactly one, and nothing for zero or below. A non-numeric
                            // count throws.
                            if (attitude != null) {
                                String attitude_count = attitude.getString("count");
                                if (attitude_count.length() > 0) {
                                    int attitudecount = Integer.parseInt(attitude_count);
                                    if (attitudecount > 1) {
                                        // The list is attached before the array null check, so an
                                        // absent array still leaves an empty attitudeList.
                                        yJsonNode attitudeBeanList = attitude.getJSONArray("a_user");
                                        ArrayList<AttitudeBean> attitudeList = new ArrayList<AttitudeBean>();
                                        findNewsBean.attitudeList = attitudeList;
                                        if (attitudeBeanList != null) {
                                            attitudecount = attitudeBeanList.getArraylength();
                                            for (int j = 0; j < attitudecount; j++) {
                                                yJsonNode jsonAttitude = attitudeBeanList.getJSONObject(j);
                                                if (jsonAttitude != null) {
                                                    AttitudeBean attitudeBean = new AttitudeBean();
                                                    attitudeBean.cuser_id = jsonAttitude.getString("cuser_id");
                                                    attitudeBean.user_name = jsonAttitude.getString("user_name");
                                                    attitudeBean.user_pic = jsonAttitude.getString("user_pic");
                                                    attitudeList.add(attitudeBean);
                                                }
                                            }
                                        }
                                    } else if (attitudecount == 1) {
                                        // The single attitude object is wrapped in a one-element
                                        // list, created and attached only when the object is
                                        // present.
                                        yJsonNode attitudeBean = attitude.getJSONObject("a_user");
                                        if (attitudeBean != null) {
                                            ArrayList<AttitudeBean> attitudeList = new ArrayList<AttitudeBean>();
                                            findNewsBean.attitudeList = attitudeList;
                                            AttitudeBean attitudebean = new AttitudeBean();
                                            attitudebean.cuser_id = attitudeBean.getString("cuser_id");
                                            attitudebean.user_name = attitudeBean.getString("user_name");
                                            attitudebean.user_pic = attitudeBean.getString("user_pic");
                                            attitudeList.add(attitudebean);
                                        }
                                    }
                                }
                            }
                            findNewsBean.comments_count = commentscount;

                            // Same parse as in the loop: an empty comments_count skips the
                            // comments, and a non-numeric one throws here as well.
                            if (commentscount.length() > 0 && Integer.parseInt(commentscount) > 0) {
                                // The comments object is read only after the outer comments_count
                                // has passed the positive check just above.
                                yJsonNode comments = jsonRefectory
                                        .getJSONObject("comments");
                                if (comments != null) {
                                    String commend_count = comments
                                            .getString("count");
                                    if (commend_count.length() > 0) {
                                        int commendcount = Integer
                                                .parseInt(commend_count);
                                        // Comments follow the loop's rules: above one, an array
                                        // with the list attached up front; at exactly one, a
                                        // single object.
                                        if (commendcount > 1) {
                                            yJsonNode commendBeanList = comments
                                                    .getJSONArray("comment");
                                            ArrayList<CommendBean> commendList = new ArrayList<CommendBean>();
                                            findNewsBean.commendList = commendList;
                                            if (commendBeanList != null) {
                                                // The array's real length replaces the declared
                                                // count, so a mismatch between them never causes an
                                                // out-of-range read.
                                                commendcount = commendBeanList
                                                        .getArraylength();
                                                for (int j = 0; j < commendcount; j++) {
                                                    yJsonNode jsonCommend = commendBeanList
                                                            .getJSONObject(j);
                                                    if (jsonCommend != null) {
                                                        CommendBean commendBean = new CommendBean();
                                                        commendBean.comment_id = jsonCommend
                                                                .getString("comment_id");
                                                        commendBean.comments = jsonCommend
                                                                .getString("comments");
                                                        commendBean.cuser_id = jsonCommend
                                                                .getString("cuser_id");
                                                        commendBean.user_name = jsonCommend
                                                                .getString("user_name");
                                                        commendBean.user_pic = jsonCommend
                                                                .getString("user_pic");
                                                        commendBean.check_status = jsonCommend
                                                                .getString("check_status");
                                                        commendBean.comments_time = jsonCommend
                                                                .getString("comments_time");
                                                        commendBean.to_userid = jsonCommend
                                                                .getString("to_userid");
                                                        commendBean.to_username = jsonCommend
                                                                .getString("to_username");
                                                        commendList.add(commendBean);
                                                    }
                                                }
                                            }
                                        } else if (commendcount == 1) {
                                            // With exactly one comment, "comment" is an object,
                                            // and the list is created and attached only inside the
                                            // null check.
                                            yJsonNode commendBean = comments
                                                    .getJSONObject("comment");
                                            if (commendBean != null) {
                                                ArrayList<CommendBean> commendList = new ArrayList<CommendBean>();
                                                findNewsBean.commendList = commendList;

                                                CommendBean commend = new CommendBean();
                                                commend.comment_id = commendBean
                                                        .getString("comment_id");
                                                commend.comments = commendBean
                                                        .getString("comments");
                                                commend.cuser_id = commendBean
                                                        .getString("cuser_id");
                                                commend.user_name = commendBean
                                                        .getString("user_name");
                                                commend.user_pic = commendBean
                                                        .getString("user_pic");
                                                commend.check_status = commendBean
                                                        .getString("check_status");
                                                commend.comments_time = commendBean
                                                        .getString("comments_time");

                                                commend.to_userid = commendBean
                                                        .getString("to_userid");
                                                commend.to_username = commendBean
                                                        .getString("to_username");
                                                commendList.add(commend);
                                            }
                                        }
                                    }
                                }

                            }
                            // The single entry is added inside the report null check, so this
                            // branch yields a one-element list or none.
                            feadBacklist.add(findNewsBean);
                        }

                    }
                }
            }

        }

        // Logs the number of parsed feedback entries under the "WebViewDetailActivity" tag by
        // calling size() on feadBacklist.
        yLog.i("WebViewDetailActivity", new StringBuilder(String.valueOf(suggestBean.feadBacklist.size())).toString());
        return suggestBean;
    }


}
