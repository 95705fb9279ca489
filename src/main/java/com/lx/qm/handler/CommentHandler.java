/*
 * Parses a comment-list response into a CommentListBean. From "success" it reads paging and etag
 * values, the optional "report" object (stored as a FindNewsBean with its users under "attitude"),
 * and the "comments" group, turned into CommendBean items. Both the attitude users and the
 * comments use a count to choose between an array (above 1) and a single object (exactly 1) under
 * the same key. commentList is assigned whenever "success" exists, even when empty, while
 * findNewsBean and attitudeList stay unset when their nodes are missing.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.AttitudeBean;
import com.lx.qm.bean.CommendBean;
import com.lx.qm.bean.CommentListBean;
import com.lx.qm.bean.FindNewsBean;

import java.util.ArrayList;

/**
 * @name 评论列表
 * @description 获取评论列表
 */
public class CommentHandler extends yBaseHandler
{
	@Override
	public Object parseJSON(String strContent) throws Exception
	{
		CommentListBean commentListBean = new CommentListBean();
		yJsonNode jsonRoot = new yJsonNode(strContent);

		yJsonNode jsonSuccess = jsonRoot.getJSONObject("success");
		if (jsonSuccess != null)
		{
			// Created up front and assigned at the end, so a response with "success" but no
			// "comments" still gets an empty, non-null list.
			ArrayList<CommendBean> commendBeanList = new ArrayList<CommendBean>();
			commentListBean.etag = jsonSuccess.getString("etag");
			commentListBean.total_page = jsonSuccess.getString("total_page");
			commentListBean.pic_server = jsonSuccess.getString("pic_server");
			commentListBean.total_comment = jsonSuccess
					.getString("total_comment");
			yJsonNode jsonReport = jsonSuccess.getJSONObject("report");
			if (jsonReport != null)
			{
				// findNewsBean is created only when "report" exists; the attitude code below
				// writes into it.
				commentListBean.findNewsBean = new FindNewsBean();
				commentListBean.findNewsBean.report_id = jsonReport
						.getString("report_id");
				commentListBean.findNewsBean.report_type = jsonReport
						.getString("report_type");
				commentListBean.findNewsBean.cuser_id = jsonReport
						.getString("cuser_id");
				commentListBean.findNewsBean.user_name = jsonReport
						.getString("user_name");
				commentListBean.findNewsBean.user_pic = jsonReport
						.getString("user_pic");
				commentListBean.findNewsBean.content = jsonReport
						.getString("content");
				commentListBean.findNewsBean.lable = jsonReport
						.getString("lable");
				commentListBean.findNewsBean.report_pic = jsonReport
						.getString("report_pic");
				commentListBean.findNewsBean.report_ico = jsonReport
						.getString("report_ico");

				yJsonNode jsonAttitude = jsonReport.getJSONObject("attitude");
				if (jsonAttitude != null)
				{
					// The attitude count is read as a string and checked for length before
					// parsing, so an empty count skips the attitude users entirely; a non-numeric
					// one throws NumberFormatException.
					String attitudeCount = jsonAttitude.getString("count");
					if (attitudeCount.length() > 0)
					{
						int attitudeCountInt = Integer
								.parseInt(attitudeCount);
						// Example: count "4" reads a_user as an array, "1" reads it as one object,
						// and "0" assigns no list.
						if (attitudeCountInt > 1)
						{
							yJsonNode jsonUsers = jsonAttitude
									.getJSONArray("a_user");
							ArrayList<AttitudeBean> attitudList = new ArrayList<AttitudeBean>();
							// If a_user is missing, an empty list is still assigned, whereas the
							// count-1 branch assigns nothing when its object is missing.
							if (jsonUsers != null)
							{
								int userCount = jsonUsers.getArraylength();
								// Bound by the array's length; null entries are skipped.
								for (int j = 0; j < userCount; j++)
								{
									yJsonNode jsonUser = jsonUsers
											.getJSONObject(j);
									if (jsonUser != null)
									{
										AttitudeBean attitudeBean = new AttitudeBean();
										attitudeBean.cuser_id = jsonUser
												.getString("cuser_id");
										attitudeBean.user_name = jsonUser
												.getString("user_name");
										attitudeBean.user_pic = jsonUser
												.getString("user_pic");
										attitudList.add(attitudeBean);
									}
								}
							}
							commentListBean.findNewsBean.attitudeList = attitudList;
						}
						else if (attitudeCountInt == 1)
						{
							yJsonNode jsonUser = jsonAttitude
									.getJSONObject("a_user");
							if (jsonUser != null)
							{
								ArrayList<AttitudeBean> attitudList = new ArrayList<AttitudeBean>();
								AttitudeBean attitudeBean = new AttitudeBean();
								attitudeBean.cuser_id = jsonUser
										.getString("cuser_id");
								attitudeBean.user_name = jsonUser
										.getString("user_name");
								attitudeBean.user_pic = jsonUser
										.getString("user_pic");
								attitudList.add(attitudeBean);
								commentListBean.findNewsBean.attitudeList = attitudList;
							}
						}
					}
				}
			}
			yJsonNode jsonCommendO = jsonSuccess.getJSONObject("comments");
			if (jsonCommendO != null)
			{
				// Unlike the attitude count, this count is read with getInt.
				int commentCount = jsonCommendO.getInt("count");
				if (commentCount > 1)
				{
					yJsonNode jsonCommendBeanArray = jsonCommendO
							.getJSONArray("comment");
					// Every entry in the array becomes a CommendBean with the same nine fields
					// read in the single-comment branch below.
					int jsonCommedLen = jsonCommendBeanArray.getArraylength();
					for (int j = 0; j < jsonCommedLen; j++)
					{
						yJsonNode jsonCommend = jsonCommendBeanArray
								.getJSONObject(j);
						CommendBean commend = new CommendBean();
						commend.comment_id = jsonCommend
								.getString("comment_id");
						commend.comments = jsonCommend.getString("comments");
						commend.comments_time = jsonCommend
								.getString("comments_time");
						commend.check_status = jsonCommend
								.getString("check_status");
						commend.cuser_id = jsonCommend.getString("cuser_id");
						commend.user_name = jsonCommend.getString("user_name");
						commend.user_pic = jsonCommend.getString("user_pic");
						commend.to_userid = jsonCommend.getString("to_userid");
						commend.to_username = jsonCommend
								.getString("to_username");
						commendBeanList.add(commend);
					}
				}
				else if (commentCount == 1)
				{
					yJsonNode jsonCommend = jsonCommendO
							.getJSONObject("comment");
					// When count is 1 but the object is missing, nothing is added.
					if (jsonCommend != null)
					{
						CommendBean commend = new CommendBean();
						commend.comment_id = jsonCommend
								.getString("comment_id");
						commend.comments = jsonCommend.getString("comments");
						commend.comments_time = jsonCommend
								.getString("comments_time");
						commend.check_status = jsonCommend
								.getString("check_status");
						commend.cuser_id = jsonCommend.getString("cuser_id");
						commend.user_name = jsonCommend.getString("user_name");
						commend.user_pic = jsonCommend.getString("user_pic");
						commend.to_userid = jsonCommend.getString("to_userid");
						commend.to_username = jsonCommend
								.getString("to_username");
						commendBeanList.add(commend);
					}
				}

			}
			commentListBean.commentList = commendBeanList;
		}
		return commentListBean;
	}

}
