/*
 * Parses the school list response into a SchoolServiceBean. Header fields come from the "success"
 * object and paging fields from its "schoollist" child, whose numeric count then decides whether
 * items.item is walked. Each array element becomes a SchoolServiceListBean filled in three layers:
 * its own fields, then its "service" object, then "content.news". Once schoollist exists the list
 * is created and attached, so callers see an empty list rather than none when entries are absent.
 */
package com.lx.qm.handler.nw;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.nw.SchoolServiceBean;
import com.lx.qm.bean.nw.SchoolServiceListBean;

import java.util.ArrayList;

public class SchoolListHandler extends yBaseHandler {

	@Override
	public Object parseJSON(String xmlstr) throws Exception {

		SchoolServiceBean schoolServiceBean = new SchoolServiceBean();
		yJsonNode json = new yJsonNode(xmlstr);
		yJsonNode successNode = json.getJSONObject("success");

		if (successNode != null) {

			schoolServiceBean.etag = successNode.getString("etag");
			schoolServiceBean.status = successNode.getString("status");
			schoolServiceBean.sys_time = successNode.getString("sys_time");
			schoolServiceBean.pic_server = successNode.getString("pic_server");

			// school list
			yJsonNode schoollist = successNode.getJSONObject("schoollist");


			if (schoollist != null)
			{

				// Paging fields sit one level down, under schoollist, unlike etag and the other
				// header fields read from success.
				schoolServiceBean.total_page = schoollist.getString("total_page");
				schoolServiceBean.count = schoollist.getString("count");


					// The numeric "count" picks the response shape. Above 1, entries sit in an
					// "item" array inside the "items" object. At exactly 1, the one entry is that
					// "item", sent as a one-element array or as a plain object. At 0 or below, the
					// list stays empty.
					int count = schoollist.getInt("count");
					// Created and attached before count is checked, so the returned bean carries a
					// non-null list even when count is 0 or the item array is missing.
					ArrayList<SchoolServiceListBean> schoolServiceList = new ArrayList<SchoolServiceListBean>();
					schoolServiceBean.schoolServiceList = schoolServiceList;


					if (count > 1)
					{

						// items and item are each null-checked; if either is missing the list
						// stays empty and control falls through to the final return.
						yJsonNode items = schoollist.getJSONObject("items");

						if (items != null)
						{

							yJsonNode array = items.getJSONArray("item");


							if (array != null)
							{

								int number = array.getArraylength();

								for (int i=0;i < number; i++)
								{

									yJsonNode item = array.getJSONObject(i);

									// One bean per array element, filled in a fixed order: item
									// fields, then service, then content.news, so a later layer
									// overwrites an earlier one where both set the same field.
									SchoolServiceListBean schoolServiceListBean = new SchoolServiceListBean();
									//item
									schoolServiceListBean.contents_nos = item.getString("contents_nos");
									schoolServiceListBean.school_name = item.getString("school_name");
									schoolServiceListBean.published_time = item.getString("published_time");
									schoolServiceListBean.school_full_name = item.getString("school_full_name");
									schoolServiceListBean.school_id = item.getString("school_id");
									schoolServiceListBean.city_id = item.getString("city_id");
									schoolServiceListBean.services_nos = item.getString("services_nos");
									schoolServiceListBean.content_id = item.getString("content_id");
									schoolServiceListBean.orders_nos = item.getString("orders_nos");
									schoolServiceListBean.create_time = item.getString("create_time");
									// This item-level content_type is replaced at the news step
									// when content.news exists; without a news node it stays.
									schoolServiceListBean.content_type = item.getString("content_type");
									schoolServiceListBean.school_service_ids = item.getString("school_service_ids");

									//service
									yJsonNode serviceNode = item.getJSONObject("service");


									// service and content are optional; when either is absent its
									// fields keep the bean's defaults while the item fields above
									// are kept.
									if (serviceNode != null)
									{

										schoolServiceListBean.service_id = serviceNode.getString("service_id");
										schoolServiceListBean.service_name = serviceNode.getString("service_name");
										schoolServiceListBean.service_desc = serviceNode.getString("service_desc");
										schoolServiceListBean.provider_name = serviceNode.getString("provider_name");
										schoolServiceListBean.service_ico = serviceNode.getString("service_ico");
										schoolServiceListBean.content_total = serviceNode.getString("content_total");

									}

									//content
									yJsonNode contentNode = item.getJSONObject("content");

									if (contentNode != null)
									{

										// News is nested inside content here, one level deeper
										// than the item's other fields, so both nodes must exist
										// for any news field to be set.
										yJsonNode newsNode = contentNode.getJSONObject("news");

										if (newsNode != null)
										{

											schoolServiceListBean.news_title = newsNode.getString("news_title");
											schoolServiceListBean.s_content_id = newsNode.getString("s_content_id");
											schoolServiceListBean.content_type = newsNode.getString("content_type");
											schoolServiceListBean.news_author = newsNode.getString("news_author");
											schoolServiceListBean.comment_permiss = newsNode.getString("comment_permiss");
											schoolServiceListBean.page_view = newsNode.getString("page_view");
											schoolServiceListBean.news_content = newsNode.getString("news_content");
											schoolServiceListBean.show_date = newsNode.getString("show_date");
											schoolServiceListBean.publish_time = newsNode.getString("publish_time");
											schoolServiceListBean.publish_time_text = newsNode.getString("publish_time_text");
											schoolServiceListBean.view_count = newsNode.getString("view_count");
											schoolServiceListBean.attitude_count = newsNode.getString("attitude_count");
											schoolServiceListBean.is_my_attitude = item.getString("is_my_attitude");
											schoolServiceListBean.comments_count = item.getString("comments_count");

										}

									}

									// Added only after all three layers are read, so each entry is
									// complete when it joins the list; no de-duplication is done,
									// so repeated school_id values each get their own entry.
									schoolServiceList.add(schoolServiceListBean);

								}

								// The loop follows the array length, not count: count 3 with a
								// three-element array adds three beans, while count 3 with two
								// elements adds only two, and either way the bean is returned
								// here.
								return schoolServiceBean;

							}

						}else if (count == 1)
						{

							yJsonNode itemArray = schoollist.getJSONObject("items").getJSONArray("item");
							yJsonNode singleItems = itemArray != null ? itemArray.getJSONObject(0) : schoollist.getJSONObject("items").getJSONObject("item");
							SchoolServiceListBean schoolServiceListBean = new SchoolServiceListBean();


							//item
							schoolServiceListBean.contents_nos = singleItems.getString("contents_nos");
							schoolServiceListBean.school_name = singleItems.getString("school_name");
							schoolServiceListBean.published_time = singleItems.getString("published_time");
							schoolServiceListBean.school_full_name = singleItems.getString("school_full_name");
							schoolServiceListBean.school_id = singleItems.getString("school_id");
							schoolServiceListBean.city_id = singleItems.getString("city_id");
							schoolServiceListBean.services_nos = singleItems.getString("services_nos");
							schoolServiceListBean.content_id = singleItems.getString("content_id");
							schoolServiceListBean.orders_nos = singleItems.getString("orders_nos");
							schoolServiceListBean.create_time = singleItems.getString("create_time");
							schoolServiceListBean.content_type = singleItems.getString("content_type");
							schoolServiceListBean.school_service_ids = singleItems.getString("school_service_ids");

							//service
							yJsonNode serviceNode = singleItems.getJSONObject("service");


							if (serviceNode != null)
							{
								schoolServiceListBean.service_id = serviceNode.getString("service_id");
								schoolServiceListBean.service_name = serviceNode.getString("service_name");
								schoolServiceListBean.service_desc = serviceNode.getString("service_desc");
								schoolServiceListBean.provider_name = serviceNode.getString("provider_name");
								schoolServiceListBean.service_ico = serviceNode.getString("service_ico");
								schoolServiceListBean.content_total = serviceNode.getString("content_total");
							}


							//content
							yJsonNode contentNode = singleItems.getJSONObject("content");


							if (contentNode != null)
							{

								yJsonNode newsNode = contentNode.getJSONObject("news");

								if (newsNode != null)
								{

									schoolServiceListBean.news_title = newsNode.getString("news_title");
									schoolServiceListBean.s_content_id = newsNode.getString("s_content_id");
									schoolServiceListBean.content_type = newsNode.getString("content_type");
									schoolServiceListBean.news_author = newsNode.getString("news_author");
									schoolServiceListBean.comment_permiss = newsNode.getString("comment_permiss");
									schoolServiceListBean.page_view = newsNode.getString("page_view");
									schoolServiceListBean.news_content = newsNode.getString("news_content");
									schoolServiceListBean.show_date = newsNode.getString("show_date");
									schoolServiceListBean.publish_time = newsNode.getString("publish_time");
									schoolServiceListBean.publish_time_text = newsNode.getString("publish_time_text");
									schoolServiceListBean.view_count = newsNode.getString("view_count");
									schoolServiceListBean.attitude_count = newsNode.getString("attitude_count");
									schoolServiceListBean.is_my_attitude = singleItems.getString("is_my_attitude");
									schoolServiceListBean.comments_count = singleItems.getString("comments_count");

								}

							}

							schoolServiceList.add(schoolServiceListBean);

						}

					}

			}

		}

		// Reached when success, schoollist, items or item is missing, or when count is not above
		// 1; the bean then holds whatever was filled before that point.
		return schoolServiceBean;

	}

}
