/*
 * Converts a JSON response string into a FindNewsListBean: header values from the "success"
 * object, service details, an optional list of label texts, and a list of reports. Each report
 * carries its own attitude users and comments. parseJSON walks the tree from the top down, and at
 * each level a string "count" decides how the next key is read. Above 1 the key is read as an
 * array and iterated by its real length; exactly 1 reads it as a single object; any other number
 * leaves that list unset. Null objects are skipped, so a partial response yields a partly filled
 * bean. A non-numeric count makes Integer.parseInt throw, which ends the whole parse.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.AttitudeBean;
import com.lx.qm.bean.CommendBean;
import com.lx.qm.bean.FindNewsBean;
import com.lx.qm.bean.FindNewsListBean;

import java.util.ArrayList;

public class FindNewsListHandler extends yBaseHandler {
	
	@Override
	public Object parseJSON(String buffer) throws Exception {
		FindNewsListBean findBean = new FindNewsListBean() ;
		yJsonNode root = new yJsonNode(buffer) ;
		yJsonNode content = root.getJSONObject("success") ;
		if(content != null)
		{
			findBean.sys_time = content.getString("sys_time") ;
			findBean.etag = content.getString("etag") ;
			findBean.status = content.getString("status") ;
			findBean.pic_server = content.getString("pic_server") ;
			
			// The service details and all the lists below hang off "service". Without it, only the
			// four header values above are filled.
			yJsonNode service = content.getJSONObject("service") ;
			if(service != null)
			{
				findBean.service_id = service.getString("service_id") ;
				findBean.service_name = service.getString("service_name") ;
				findBean.service_desc = service.getString("service_desc") ;
				findBean.service_ico = service.getString("service_ico") ;
				findBean.content_total = service.getString("content_total") ;
				findBean.total_page = service.getString("total_page") ;
				
				yJsonNode jsonReports = service.getJSONObject("reports") ;
				// When "reports" is absent, the same structure is read from "lost_found", so both
				// kinds of response fill findNewsList through one path. If both keys exist,
				// "reports" wins.
				if(jsonReports == null)
					jsonReports = service.getJSONObject("lost_found") ;
				
				if(jsonReports != null)
				{
					yJsonNode jsonLabels = jsonReports.getJSONObject("lables") ;
					if(jsonLabels != null)
					{
						String lable_count = jsonLabels.getString("lable_count") ;
						// An empty count string skips the labels entirely. A non-numeric one makes
						// parseInt throw out of parseJSON.
						if(lable_count.length() > 0)
						{
							int nRLableCount = Integer.parseInt(lable_count) ;
							if(nRLableCount > 1)
							{
								yJsonNode jsonArrayLabels = jsonLabels.getJSONArray("lable") ;
								ArrayList<String> labelList = new ArrayList<String>();
								// The list is attached before the array is checked for null, so a
								// count above 1 with no array still leaves an empty, non-null
								// labelList.
								findBean.labelList = labelList ;
								if(jsonArrayLabels != null)
								{
									// The loop bound is the real array length, not the declared
									// count. For example, a count of "3" with a two-element array
									// adds two texts.
									nRLableCount = jsonArrayLabels.getArraylength() ;
									for (int i = 0; i < nRLableCount; i++) 
									{
										yJsonNode jsonLabel = jsonArrayLabels.getJSONObject(i);
										// Null entries are skipped, so labelList can be shorter
										// than the array.
										if(jsonLabel != null)
										{
											labelList.add(jsonLabel.getString("lable_text")) ;
										}
									}
								}
							}
							else if(nRLableCount == 1)
							{
								// With a count of exactly 1, the same key is read as a single
								// object instead of an array. labelList is attached even when that
								// object is missing.
								yJsonNode jsonLabel = jsonLabels.getJSONObject("lable");
								ArrayList<String> labelList = new ArrayList<String>();
								findBean.labelList = labelList ;
								if(jsonLabel != null)
									labelList.add(jsonLabel.getString("lable_text")) ;
							}
						}
					}
					
					// Reports are parsed whether or not labels were found, so a missing or empty
					// label block does not stop them.
					String report_count = jsonReports.getString("count") ;
					if(report_count.length() > 0)
					{
						int nRepCount = Integer.parseInt(report_count) ;
						if(nRepCount > 1)
						{
							yJsonNode jsonArrayReports = jsonReports.getJSONArray("report") ;
							// Unlike the label case, findNewsList is only assigned when the
							// "report" array exists. A count above 1 with no array leaves it
							// unset.
							if(jsonArrayReports != null)
							{
								nRepCount = jsonArrayReports.getArraylength() ;
								ArrayList<FindNewsBean> reportList = new ArrayList<FindNewsBean>();
								findBean.findNewsList = reportList ;
								for (int i = 0; i < nRepCount; i++) 
								{
									yJsonNode jsonReport = jsonArrayReports.getJSONObject(i);
									// Null array entries are skipped, so findNewsList can hold
									// fewer beans than the array length.
									if(jsonReport != null)
									{
										FindNewsBean newsBean = new FindNewsBean() ;
										newsBean.report_id = jsonReport.getString("report_id") ;
										newsBean.report_type = jsonReport.getString("report_type") ;
										newsBean.comments_count = jsonReport.getString("comments_count") ;
										newsBean.cuser_id = jsonReport.getString("cuser_id") ;
										newsBean.user_name = jsonReport.getString("user_name") ;
										newsBean.content = jsonReport.getString("content") ;
										newsBean.report_pic = jsonReport.getString("report_pic") ;
										newsBean.report_ico = jsonReport.getString("report_ico") ;
										newsBean.lable = jsonReport.getString("lable") ;
										newsBean.user_pic = jsonReport.getString("user_pic") ;
										newsBean.show_date = jsonReport.getString("show_date") ;
										newsBean.create_time = jsonReport.getString("create_time") ;
										newsBean.location = jsonReport.getString("location") ;
										newsBean.distance = jsonReport.getString("distance") ;
										
										// Attitude users follow the same count rule. With more
										// than one user, the list is attached after the loop even
										// when "a_user" is not an array, which gives an empty
										// list.
										yJsonNode jsonAttitude = jsonReport.getJSONObject("attitude") ;
										if(jsonAttitude != null)
										{
											String attitude_count = jsonAttitude.getString("count") ;
											if(attitude_count.length() > 0)
											{
												int nAttCount = Integer.parseInt(attitude_count) ;
												if(nAttCount > 1)
												{
													yJsonNode jsonArrayAtts = jsonAttitude.getJSONArray("a_user") ;
													ArrayList<AttitudeBean> attitudeList = new ArrayList<AttitudeBean>();
													if(jsonArrayAtts != null)
													{
														nAttCount = jsonArrayAtts.getArraylength() ;
														for (int j = 0; j < nAttCount; j++) 
														{
															yJsonNode jsonAtt = jsonArrayAtts.getJSONObject(j) ;
															if(jsonAtt != null)
															{
																AttitudeBean attitudeBean = new AttitudeBean() ;
																attitudeBean.cuser_id = jsonAtt.getString("cuser_id") ;
																attitudeBean.user_name = jsonAtt.getString("user_name") ;
																attitudeBean.user_pic = jsonAtt.getString("user_pic") ;
																attitudeList.add(attitudeBean) ;
															}
														}
													}
													newsBean.attitudeList = attitudeList ;
												}
												else if(nAttCount == 1)
												{
													// With exactly one user, a list is attached only if
													// the "a_user" object exists; otherwise attitudeList
													// stays unset.
													yJsonNode jsonAtt = jsonAttitude.getJSONObject("a_user") ;
													if(jsonAtt != null)
													{
														ArrayList<AttitudeBean> attitudeList = new ArrayList<AttitudeBean>();
														AttitudeBean attitudeBean = new AttitudeBean() ;
														attitudeBean.cuser_id = jsonAtt.getString("cuser_id") ;
														attitudeBean.user_name = jsonAtt.getString("user_name") ;
														attitudeBean.user_pic = jsonAtt.getString("user_pic") ;
														attitudeList.add(attitudeBean) ;
														newsBean.attitudeList = attitudeList ;
													}
												}
											}
										}
										
										// Comments use the same count rule, read from "count"
										// inside "comments" rather than from the report's own
										// "comments_count" value.
										yJsonNode jsonComments = jsonReport.getJSONObject("comments") ;
										if(jsonComments != null)
										{
											String comments_count = jsonComments.getString("count") ;
											if(comments_count.length() > 0)
											{
												int nComCount = Integer.parseInt(comments_count) ;
												if(nComCount > 1)
												{
													yJsonNode jsonArrayComments = jsonComments.getJSONArray("comment") ;
													ArrayList<CommendBean> commentList = new ArrayList<CommendBean>();
													// For several comments, the list is attached before
													// the null check, so a missing "comment" array still
													// gives an empty commendList.
													newsBean.commendList = commentList ;
													if(jsonArrayComments != null)
													{
														nComCount = jsonArrayComments.getArraylength() ;
														for (int j = 0; j < nComCount; j++) 
														{
															yJsonNode jsonCom = jsonArrayComments.getJSONObject(j) ;
															if(jsonCom != null)
															{
																CommendBean commendBean = new CommendBean() ;
																commendBean.comment_id = jsonCom.getString("comment_id") ;
																commendBean.comments = jsonCom.getString("comments") ;
																commendBean.content_type = jsonCom.getString("content_type") ;
																commendBean.cuser_id = jsonCom.getString("cuser_id") ;
																commendBean.user_name = jsonCom.getString("user_name") ;
																commendBean.user_pic = jsonCom.getString("user_pic") ;
																commendBean.check_status = jsonCom.getString("check_status") ;
																commendBean.comments_time = jsonCom.getString("comments_time") ;
																commendBean.to_userid = jsonCom.getString("to_userid") ;
																commendBean.to_username = jsonCom.getString("to_username") ;
																commentList.add(commendBean) ;
															}
														}
													}
												}
												else if(nComCount == 1)
												{
													yJsonNode jsonCom = jsonComments.getJSONObject("comment") ;
													// For a single comment, commendList is attached only
													// when the object exists, unlike the multi-comment
													// branch above.
													if(jsonCom != null)
													{
														ArrayList<CommendBean> commentList = new ArrayList<CommendBean>();
														newsBean.commendList = commentList ;
														CommendBean commendBean = new CommendBean() ;
														commendBean.comment_id = jsonCom.getString("comment_id") ;
														commendBean.comments = jsonCom.getString("comments") ;
														commendBean.content_type = jsonCom.getString("content_type") ;
														commendBean.cuser_id = jsonCom.getString("cuser_id") ;
														commendBean.user_name = jsonCom.getString("user_name") ;
														commendBean.user_pic = jsonCom.getString("user_pic") ;
														commendBean.check_status = jsonCom.getString("check_status") ;
														commendBean.comments_time = jsonCom.getString("comments_time") ;
														commendBean.to_userid = jsonCom.getString("to_userid") ;
														commendBean.to_username = jsonCom.getString("to_username") ;
														commentList.add(commendBean) ;
													}
												}
											}
										}
										
										// The bean is added only after its attitudes and comments
										// are attached, so every entry is complete when it enters
										// findNewsList.
										reportList.add(newsBean) ;
									}
								}
							}
						}
						else if(nRepCount == 1)
						{
							yJsonNode jsonReport = jsonReports.getJSONObject("report");
							ArrayList<FindNewsBean> reportList = new ArrayList<FindNewsBean>();
							// For a single report, findNewsList is attached before the null check.
							// A count of 1 with no "report" object therefore yields an empty list,
							// whereas the count > 1 path leaves it unset.
							findBean.findNewsList = reportList ;
							if(jsonReport != null)
							{
								// This field mapping is the same as in the array loop above. A
								// change to a key or a FindNewsBean field has to be made in both
								// places.
								FindNewsBean newsBean = new FindNewsBean() ;
								newsBean.report_id = jsonReport.getString("report_id") ;
								newsBean.report_type = jsonReport.getString("report_type") ;
								newsBean.comments_count = jsonReport.getString("comments_count") ;
								newsBean.cuser_id = jsonReport.getString("cuser_id") ;
								newsBean.user_name = jsonReport.getString("user_name") ;
								newsBean.content = jsonReport.getString("content") ;
								newsBean.report_pic = jsonReport.getString("report_pic") ;
								newsBean.report_ico = jsonReport.getString("report_ico") ;
								newsBean.lable = jsonReport.getString("lable") ;
								newsBean.user_pic = jsonReport.getString("user_pic") ;
								newsBean.show_date = jsonReport.getString("show_date") ;
								newsBean.create_time = jsonReport.getString("create_time") ;
								newsBean.location = jsonReport.getString("location") ;
								
								newsBean.distance = jsonReport.getString("distance") ;
								// parse attitude
								yJsonNode jsonAttitude = jsonReport.getJSONObject("attitude") ;
								if(jsonAttitude != null)
								{
									String attitude_count = jsonAttitude.getString("count") ;
									if(attitude_count.length() > 0)
									{
										int nAttCount = Integer.parseInt(attitude_count) ;
										// The same rules apply as in the loop: for more than one
										// user, the list is attached even when no array is found;
										// for one user, it is attached only if the object exists.
										if(nAttCount > 1)
										{
											yJsonNode jsonArrayAtts = jsonAttitude.getJSONArray("a_user") ;
											ArrayList<AttitudeBean> attitudeList = new ArrayList<AttitudeBean>();
											if(jsonArrayAtts != null)
											{
												nAttCount = jsonArrayAtts.getArraylength() ;
												for (int j = 0; j < nAttCount; j++) 
												{
													yJsonNode jsonAtt = jsonArrayAtts.getJSONObject(j) ;
													if(jsonAtt != null)
													{
														AttitudeBean attitudeBean = new AttitudeBean() ;
														attitudeBean.cuser_id = jsonAtt.getString("cuser_id") ;
														attitudeBean.user_name = jsonAtt.getString("user_name") ;
														attitudeBean.user_pic = jsonAtt.getString("user_pic") ;
														attitudeList.add(attitudeBean) ;
													}
												}
											}
											newsBean.attitudeList = attitudeList ;
										}
										else if(nAttCount == 1)
										{
											yJsonNode jsonAtt = jsonAttitude.getJSONObject("a_user") ;
											if(jsonAtt != null)
											{
												ArrayList<AttitudeBean> attitudeList = new ArrayList<AttitudeBean>();
												AttitudeBean attitudeBean = new AttitudeBean() ;
												attitudeBean.cuser_id = jsonAtt.getString("cuser_id") ;
												attitudeBean.user_name = jsonAtt.getString("user_name") ;
												attitudeBean.user_pic = jsonAtt.getString("user_pic") ;
												attitudeList.add(attitudeBean) ;
												newsBean.attitudeList = attitudeList ;
											}
										}
									}
								}
								
								// parse comments
								yJsonNode jsonComments = jsonReport.getJSONObject("comments") ;
								if(jsonComments != null)
								{
									String comments_count = jsonComments.getString("count") ;
									if(comments_count.length() > 0)
									{
										int nComCount = Integer.parseInt(comments_count) ;
										// For several comments, the list is attached before the
										// null check; for one comment, it is attached only when
										// the object exists, matching the loop above.
										if(nComCount > 1)
										{
											yJsonNode jsonArrayComments = jsonComments.getJSONArray("comment") ;
											ArrayList<CommendBean> commentList = new ArrayList<CommendBean>();
											newsBean.commendList = commentList ;
											if(jsonArrayComments != null)
											{
												nComCount = jsonArrayComments.getArraylength() ;
												for (int j = 0; j < nComCount; j++) 
												{
													yJsonNode jsonCom = jsonArrayComments.getJSONObject(j) ;
													if(jsonCom != null)
													{
														CommendBean commendBean = new CommendBean() ;
														commendBean.comment_id = jsonCom.getString("comment_id") ;
														commendBean.comments = jsonCom.getString("comments") ;
														commendBean.content_type = jsonCom.getString("content_type") ;
														commendBean.cuser_id = jsonCom.getString("cuser_id") ;
														commendBean.user_name = jsonCom.getString("user_name") ;
														commendBean.user_pic = jsonCom.getString("user_pic") ;
														commendBean.check_status = jsonCom.getString("check_status") ;
														commendBean.comments_time = jsonCom.getString("comments_time") ;
														commendBean.to_userid = jsonCom.getString("to_userid") ;
														commendBean.to_username = jsonCom.getString("to_username") ;
														commentList.add(commendBean) ;
													}
												}
											}
										}
										else if(nComCount == 1)
										{
											yJsonNode jsonCom = jsonComments.getJSONObject("comment") ;
											if(jsonCom != null)
											{
												ArrayList<CommendBean> commentList = new ArrayList<CommendBean>();
												newsBean.commendList = commentList ;
												CommendBean commendBean = new CommendBean() ;
												commendBean.comment_id = jsonCom.getString("comment_id") ;
												commendBean.comments = jsonCom.getString("comments") ;
												commendBean.content_type = jsonCom.getString("content_type") ;
												commendBean.cuser_id = jsonCom.getString("cuser_id") ;
												commendBean.user_name = jsonCom.getString("user_name") ;
												commendBean.user_pic = jsonCom.getString("user_pic") ;
												commendBean.check_status = jsonCom.getString("check_status") ;
												commendBean.comments_time = jsonCom.getString("comments_time") ;
												commendBean.to_userid = jsonCom.getString("to_userid") ;
												commendBean.to_username = jsonCom.getString("to_username") ;
												commentList.add(commendBean) ;
											}
										}
									}
								}
								
								reportList.add(newsBean) ;
							}
						}
					}
				}
			}
		}
		// The bean is returned with whatever parts were found; there is no failure value for a
		// missing section.
		return findBean;
	}

}
