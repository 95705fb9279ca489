/*
 * Turns a JSON response string into a FindNewsListBean. It reads server and paging metadata from
 * the "success" object, then, from its "reports" object, a total, one user profile, a list of
 * label texts and a list of reports, each report carrying its own comment and attitude lists. Each
 * list is found through a sibling count string: a count above 1 means the entries are read as a
 * JSON array, exactly 1 means a single JSON object under the same key, and any other value leaves
 * that list unset. The local strings declared up front are scratch holders reused by every stage,
 * so each value is copied into a bean right after it is read.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.AttitudeBean;
import com.lx.qm.bean.CommendBean;
import com.lx.qm.bean.FindNewsBean;
import com.lx.qm.bean.FindNewsListBean;
import com.lx.qm.bean.UserBean;

import java.util.ArrayList;

public class UserSuquListHandler extends yBaseHandler {

	@Override
	public Object parseJSON(final String buffer) throws Exception {
		// Scratch holders shared by every branch below. They carry nothing from one report to the
		// next, because each is overwritten just before it is copied into a bean.
		String content_total = "";
		String cuser_id = "";
		String user_name = "";
		String user_pic = "";
		String user_big_pic = "";
		String user_code = "";
		String department = "";
		String user_gender = "";
		String school_time = "";
		// The result object, filled in place as each level is found; a missing level leaves its
		// fields unassigned here.
		FindNewsListBean findNewsListBean = new FindNewsListBean();
		String report_id = "";
		String report_type = "";
		String comments_count = "";
		String content = "";
		String report_pic = "";
		String report_ico = "";
		String lable = "";
		String user_pic1 = "";
		String create_time = "";
		String location = "";

		String comment_id = "";
		String comments = "";
		String check_status = "";
		String to_userid = "";
		String to_username = "";

		String show_date = "";
		String distance = "";
		String sys_time = "";
		String etag = "";
		String status = "";
		String pic_server= "";
		String total_page = "";
		yJsonNode object = new yJsonNode(buffer);
		// Everything sits under "success"; when it is absent, the bean is returned with none of
		// its fields set by this method.
		yJsonNode content_ = object.getJSONObject("success");
		if (null != content_) {
			sys_time= content_.getString("sys_time");
			findNewsListBean.sys_time=sys_time;
			etag= content_.getString("etag");
			findNewsListBean.etag=etag;
			status= content_.getString("status");
			findNewsListBean.status=status;
			pic_server= content_.getString("pic_server");
			findNewsListBean.pic_server=pic_server;
			total_page= content_.getString("total_page");
			findNewsListBean.total_page=total_page;
			// The metadata above is copied before "reports" is looked up, so it is kept even when
			// "reports" is missing.
			yJsonNode reports = content_.getJSONObject("reports");
			if (null != reports) {
				content_total = reports.getString("content_total");
				findNewsListBean.content_total=content_total;
				// A single profile object rather than a list; usersBean is attached only when the
				// object exists.
				yJsonNode user = reports.getJSONObject("user");
				if (null != user) {
					UserBean usersBean = new UserBean();
					cuser_id = user.getString("cuser_id");
					usersBean.cuser_id=cuser_id;
					user_name = user.getString("user_name");
					usersBean.user_name=user_name;
					user_pic = user.getString("user_pic");
					usersBean.user_pic=user_pic;
					user_big_pic = user.getString("user_big_pic");
					usersBean.user_big_pic=user_big_pic;
					user_code = user.getString("user_code");
					usersBean.user_code=user_code;
					department = user.getString("department");
					usersBean.department=department;
					user_gender = user.getString("user_gender");
					usersBean.user_gender=user_gender;
					school_time = user.getString("school_time");
					usersBean.school_time=school_time;
					findNewsListBean.usersBean = usersBean;
				}
				yJsonNode lables = reports.getJSONObject("lables");
				if (null != lables) {
					String lable_count = lables.getString("lable_count");
					// An empty count string skips labels entirely instead of reaching parseInt.
					if (lable_count.length()>0) {
						int lable_count_int = Integer.parseInt(lable_count);
						// The count only picks the JSON shape: above 1 the entries are an array,
						// at exactly 1 a bare object under the same "lable" key, and at 0 or below
						// no list is made.
						if (lable_count_int > 1) {
							yJsonNode lableNode = lables.getJSONArray("lable");
							ArrayList<String> labelList = new ArrayList<String>();
							// The list is attached before the array is checked, so a count above 1
							// with no array still gives a non-null, empty labelList.
							findNewsListBean.labelList = labelList;
							if (null != lableNode) {
								// The real array length replaces the declared count, so a count of
								// "5" over an array of 3 entries adds 3 labels and never indexes
								// past the end.
								lable_count_int = lableNode.getArraylength();
								for (int i = 0; i < lable_count_int; i++) {
									yJsonNode jsonNode_i = lableNode.getJSONObject(i);
									// Null entries are skipped, so the list can be shorter than
									// the array.
									if (null != jsonNode_i) {
										String lable_text = jsonNode_i.getString("lable_text");
										labelList.add(lable_text);
									}
								}
							}
						} else if (lable_count_int == 1) {
							// Same key as the array case, read as an object because a single label
							// is not wrapped in an array.
							yJsonNode lableNode = lables.getJSONObject("lable");
							ArrayList<String> labelList = new ArrayList<String>();
							findNewsListBean.labelList = labelList;
							if (null != lableNode) {
								String lable_text = lableNode.getString("lable_text");
								labelList.add(lable_text);
							}
						}
					}
				}
				// The report list follows the same count rule as the labels: above 1 an array,
				// exactly 1 a single object, otherwise no list.
				String count = reports.getString("count");
				if (count.length() > 0) {
					int count_int = Integer.parseInt(count);
					if (count_int > 1) {
						yJsonNode report = reports.getJSONArray("report");
						// Unlike the label branch, the list is created only inside this null
						// check, so a count above 1 with no "report" array leaves findNewsList
						// unassigned.
						if (null != report) {
							// The loop bound comes from the array itself and overrides the
							// declared count.
							count_int = report.getArraylength();
							ArrayList<FindNewsBean> findNewsList = new ArrayList<FindNewsBean>();
							findNewsListBean.findNewsList = findNewsList;
							for (int i_1 = 0; i_1 < count_int; i_1++) {
								yJsonNode report_i = report.getJSONObject(i_1);
								if (null != report_i) {
									FindNewsBean findNewsBean = new FindNewsBean();
									report_id = report_i.getString("report_id");
									findNewsBean.report_id = report_id;
									report_type = report_i.getString("report_type");
									findNewsBean.report_type = report_type;

									comments_count = report_i.getString("comments_count");
									findNewsBean.comments_count = comments_count;
									cuser_id = report_i.getString("cuser_id");
									findNewsBean.cuser_id = cuser_id;
									user_name = report_i.getString("user_name");
									findNewsBean.user_name = user_name;
									content = report_i.getString("content");
									findNewsBean.content = content;
									report_pic = report_i.getString("report_pic");
									findNewsBean.report_pic = report_pic;
									report_ico = report_i.getString("report_ico");
									findNewsBean.report_ico = report_ico;
									lable = report_i.getString("lable");
									findNewsBean.lable = lable;
									user_pic = report_i.getString("user_pic");
									findNewsBean.user_pic = user_pic;
									show_date = report_i.getString("show_date");
									findNewsBean.show_date = show_date;
									create_time = report_i.getString("create_time");
									findNewsBean.create_time = create_time;
									location = report_i.getString("location");
									findNewsBean.location = location;
									distance = report_i.getString("distance");
									findNewsBean.distance = distance;
									// Comments repeat the count-then-shape rule one level down,
									// and their list is attached to this report rather than to the
									// result.
									yJsonNode commentsNode = report_i.getJSONObject("comments");
									if (null != commentsNode) {
										String count_0 = commentsNode.getString("count");
										if (count_0.length() > 0) {
											int count_int_0 = Integer.parseInt(count_0);
											if (count_int_0 > 1) {
												yJsonNode comment = commentsNode.getJSONArray("comment");
												ArrayList<CommendBean> commendList = new ArrayList<CommendBean>();
												// Attached before the array null check, so a count
												// above 1 always gives this report a non-null
												// commendList, possibly empty.
												findNewsBean.commendList = commendList;
												if (null != comment) {
													count_int_0 = comment.getArraylength();
													for (int j = 0; j < count_int_0; j++) {
														yJsonNode jsonNode_j = comment.getJSONObject(j);
														if (null != jsonNode_j) {
															CommendBean commendBean = new CommendBean();
															comment_id = jsonNode_j.getString("comment_id");
															commendBean.comment_id=comment_id;
															comments = jsonNode_j.getString("comments");
															commendBean.comments=comments;
															cuser_id = jsonNode_j.getString("cuser_id");
															commendBean.cuser_id=cuser_id;
															user_name = jsonNode_j.getString("user_name");
															commendBean.user_name=user_name;
															user_pic1 = jsonNode_j.getString("user_pic");
															commendBean.user_pic=user_pic1;
															check_status = jsonNode_j.getString("check_status");
															commendBean.check_status=check_status;
															// comments_time has no shared scratch variable and
															// is declared locally, unlike the other comment
															// fields.
															String comments_time = jsonNode_j.getString("comments_time");
															commendBean.comments_time=comments_time;
															to_userid = jsonNode_j.getString("to_userid");
															commendBean.to_userid=to_userid;
															to_username = jsonNode_j.getString("to_username");
															commendBean.to_username=to_username;
															commendList.add(commendBean);
														}
													}
												}
											} else if (count_int_0 == 1) {
												yJsonNode comment = commentsNode.getJSONObject("comment");
												// For a single comment the list is created only when
												// the object exists, so a count of 1 with no object
												// leaves commendList unassigned.
												if (null != comment) {
													ArrayList<CommendBean> commendList = new ArrayList<CommendBean>();
													findNewsBean.commendList = commendList;
													CommendBean commendBean = new CommendBean();
													comment_id = comment.getString("comment_id");
													commendBean.comment_id=comment_id;
													comments = comment.getString("comments");
													commendBean.comments=comments;
													cuser_id = comment.getString("cuser_id");
													commendBean.cuser_id=cuser_id;
													user_name = comment.getString("user_name");
													commendBean.user_name=user_name;
													user_pic1 = comment.getString("user_pic");
													commendBean.user_pic=user_pic1;
													check_status = comment.getString("check_status");
													commendBean.check_status=check_status;
													String comments_time = comment.getString("comments_time");
													commendBean.comments_time=comments_time;
													to_userid = comment.getString("to_userid");
													commendBean.to_userid=to_userid;
													to_username = comment.getString("to_username");
													commendBean.to_username=to_username;
													commendList.add(commendBean);
												}
											}
										}
									}

									// An "attitude" object holds a count and "a_user" entries. It
									// is parsed under the same rules as comments, and each entry
									// keeps only the user id, name and picture.
									yJsonNode attitudes = report_i.getJSONObject("attitude");
									if (null != attitudes) {
										String count_2 = attitudes.getString("count");
										if (count_2.length() > 0) {
											int count_int_2 = Integer.parseInt(count_2);
											if (count_int_2 > 1) {
												yJsonNode a_user = attitudes.getJSONArray("a_user");
												ArrayList<AttitudeBean> attitudeList = new ArrayList<AttitudeBean>();
												// As with comments, the list is attached before the
												// array check, so a count above 1 yields a non-null
												// attitudeList even without entries.
												findNewsBean.attitudeList = attitudeList;
												if (null != a_user) {
													count_int_2 = a_user.getArraylength();
													for (int k = 0; k < count_int_2; k++) {
														yJsonNode jsonNode_k = a_user.getJSONObject(k);
														if (null != jsonNode_k) {
															AttitudeBean attitudeBean = new AttitudeBean();
															cuser_id = jsonNode_k.getString("cuser_id");
															attitudeBean.cuser_id=cuser_id;
															user_name = jsonNode_k.getString("user_name");
															attitudeBean.user_name=user_name;
															user_pic1 = jsonNode_k.getString("user_pic");
															attitudeBean.user_pic=user_pic1;
															attitudeList.add(attitudeBean);
														}
													}
												}
											} else if (count_int_2 == 1) {
												yJsonNode a_user = attitudes.getJSONObject("a_user");
												// A count of 1 with no "a_user" object leaves
												// attitudeList unassigned, which matches the
												// single-comment case.
												if (null != a_user) {
													ArrayList<AttitudeBean> attitudeList = new ArrayList<AttitudeBean>();
													findNewsBean.attitudeList = attitudeList;
													AttitudeBean attitudeBean = new AttitudeBean();
													cuser_id = a_user.getString("cuser_id");
													attitudeBean.cuser_id=cuser_id;
													user_name = a_user.getString("user_name");
													attitudeBean.user_name=user_name;
													user_pic1 = a_user.getString("user_pic");
													attitudeBean.user_pic=user_pic1;
													attitudeList.add(attitudeBean);
												}
											}
										}
									}
									// Appended only after its comments and attitudes are filled,
									// so every bean in the list is complete; skipped null array
									// entries never reach the list.
									findNewsList.add(findNewsBean);
								}
							}
						}
					} else if (count_int == 1) {
						// Single-report case: the fields, comments and attitudes are read exactly
						// as in the array loop above, but from one object.
						yJsonNode report = reports.getJSONObject("report");
						ArrayList<FindNewsBean> findNewsList = new ArrayList<FindNewsBean>();
						// Here the list is attached before the null check. A count of 1 with no
						// "report" object therefore still yields an empty findNewsList, unlike the
						// multi-report branch.
						findNewsListBean.findNewsList = findNewsList;
						if (null != report) {
							FindNewsBean findNewsBean = new FindNewsBean();
							report_id = report.getString("report_id");
							findNewsBean.report_id = report_id;
							report_type = report.getString("report_type");
							findNewsBean.report_type = report_type;
							comments_count = report.getString("comments_count");
							findNewsBean.comments_count = comments_count;
							cuser_id = report.getString("cuser_id");
							findNewsBean.cuser_id = cuser_id;
							user_name = report.getString("user_name");
							findNewsBean.user_name = user_name;
							content = report.getString("content");
							findNewsBean.content = content;
							report_pic = report.getString("report_pic");
							findNewsBean.report_pic = report_pic;
							report_ico = report.getString("report_ico");
							findNewsBean.report_ico = report_ico;
							lable = report.getString("lable");
							findNewsBean.lable = lable;
							user_pic = report.getString("user_pic");
							findNewsBean.user_pic = user_pic;
							show_date = report.getString("show_date");
							findNewsBean.show_date = show_date;
							create_time = report.getString("create_time");
							findNewsBean.create_time = create_time;
							location = report.getString("location");
							findNewsBean.location = location;
							distance = report.getString("distance");
							findNewsBean.distance = distance;
							// This comment parsing repeats the array-loop version line for line,
							// so a change to comment fields has to be made in both copies.
							yJsonNode commentsNode = report.getJSONObject("comments");
							if (null != commentsNode) {
								String count_0 = commentsNode.getString("count");
								if (count_0.length() > 0) {
									int count_int_0 = Integer.parseInt(count_0);
									if (count_int_0 > 1) {
										yJsonNode comment = commentsNode.getJSONArray("comment");
										ArrayList<CommendBean> commendList = new ArrayList<CommendBean>();
										findNewsBean.commendList = commendList;
										if (null != comment) {
											count_int_0 = comment.getArraylength();
											for (int j = 0; j < count_int_0; j++) {
												yJsonNode jsonNode_j = comment.getJSONObject(j);
												if (null != jsonNode_j) {
													CommendBean commendBean = new CommendBean();
													comment_id = jsonNode_j.getString("comment_id");
													commendBean.comment_id=comment_id;
													comments = jsonNode_j.getString("comments");
													commendBean.comments=comments;
													cuser_id = jsonNode_j.getString("cuser_id");
													commendBean.cuser_id=cuser_id;
													user_name = jsonNode_j.getString("user_name");
													commendBean.user_name=user_name;
													user_pic1 = jsonNode_j.getString("user_pic");
													commendBean.user_pic=user_pic1;
													check_status = jsonNode_j.getString("check_status");
													commendBean.check_status=check_status;
													String comments_time = jsonNode_j.getString("comments_time");
													commendBean.comments_time=comments_time;
													to_userid = jsonNode_j.getString("to_userid");
													commendBean.to_userid=to_userid;
													to_username = jsonNode_j.getString("to_username");
													commendBean.to_username=to_username;
													commendList.add(commendBean);
												}
											}
										}
									} else if (count_int_0 == 1) {
										yJsonNode comment = commentsNode.getJSONObject("comment");
										if (null != comment) {
											ArrayList<CommendBean> commendList = new ArrayList<CommendBean>();
											findNewsBean.commendList = commendList;
											CommendBean commendBean = new CommendBean();
											comment_id = comment.getString("comment_id");
											commendBean.comment_id=comment_id;
											comments = comment.getString("comments");
											commendBean.comments=comments;
											cuser_id = comment.getString("cuser_id");
											commendBean.cuser_id=cuser_id;
											user_name = comment.getString("user_name");
											commendBean.user_name=user_name;
											user_pic1 = comment.getString("user_pic");
											commendBean.user_pic=user_pic1;
											check_status = comment.getString("check_status");
											commendBean.check_status=check_status;
											String comments_time = comment.getString("comments_time");
											commendBean.comments_time=comments_time;
											to_userid = comment.getString("to_userid");
											commendBean.to_userid=to_userid;
											to_username = comment.getString("to_username");
											commendBean.to_username=to_username;
											commendList.add(commendBean);
										}
									}
								}
							}
							// Attitude parsing likewise repeats the loop version, including the
							// point at which each list is created.
							yJsonNode attitudes = report.getJSONObject("attitude");
							if (null != attitudes) {
								String count_2 = attitudes.getString("count");
								if (count_2.length() > 0) {
									int count_int_2 = Integer.parseInt(count_2);
									if (count_int_2 > 1) {
										yJsonNode a_user = attitudes.getJSONArray("a_user");
										ArrayList<AttitudeBean> attitudeList = new ArrayList<AttitudeBean>();
										findNewsBean.attitudeList = attitudeList;
										if (null != a_user) {
											count_int_2 = a_user.getArraylength();
											for (int k = 0; k < count_int_2; k++) {
												yJsonNode jsonNode_k = a_user.getJSONObject(k);
												if (null != jsonNode_k) {
													AttitudeBean attitudeBean = new AttitudeBean();
													cuser_id = jsonNode_k.getString("cuser_id");
													attitudeBean.cuser_id=cuser_id;
													user_name = jsonNode_k.getString("user_name");
													attitudeBean.user_name=user_name;
													user_pic1 = jsonNode_k.getString("user_pic");
													attitudeBean.user_pic=user_pic1;
													attitudeList.add(attitudeBean);
												}
											}
										}
									} else if (count_int_2 == 1) {
										yJsonNode a_user = attitudes.getJSONObject("a_user");
										if (null != a_user) {
											ArrayList<AttitudeBean> attitudeList = new ArrayList<AttitudeBean>();
											findNewsBean.attitudeList = attitudeList;
											AttitudeBean attitudeBean = new AttitudeBean();
											cuser_id = a_user.getString("cuser_id");
											attitudeBean.cuser_id=cuser_id;
											user_name = a_user.getString("user_name");
											attitudeBean.user_name=user_name;
											user_pic1 = a_user.getString("user_pic");
											attitudeBean.user_pic=user_pic1;
											attitudeList.add(attitudeBean);
										}
									}
								}
							}
							// Appended once the single report is fully built, so the list holds
							// exactly one entry.
							findNewsList.add(findNewsBean);
						}
					}
				}
			}
		}
		// Returned even when nothing was found, so callers receive a bean rather than null.
		return findNewsListBean;
	}
}
