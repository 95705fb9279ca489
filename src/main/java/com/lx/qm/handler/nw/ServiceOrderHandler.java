/*
 * Parses the service list response into a ServiceBean: header fields come from "success", and
 * paging plus three channel values come from "serviceslist". Service entries become
 * ServiceListBean objects. The numeric count picks how the "service" key is read: as an array when
 * above 1, with each element mapped; as a single object at exactly 1; otherwise nothing is added.
 * Both branches use the same field mapping, so a change to one belongs in the other too.
 */
package com.lx.qm.handler.nw;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.ServiceBean;
import com.lx.qm.bean.nw.ServiceListBean;

import java.util.ArrayList;

public class ServiceOrderHandler extends yBaseHandler {

	@Override
	public Object parseJSON(String xmlStr) throws Exception {

		ServiceBean serviceBean = new ServiceBean();
		yJsonNode json = new yJsonNode(xmlStr);
		yJsonNode successNode = json.getJSONObject("success");
		if (successNode != null) {

			serviceBean.etag = successNode.getString("etag");
			serviceBean.status = successNode.getString("status");
			serviceBean.sys_time = successNode.getString("sys_time");
			serviceBean.pic_server = successNode.getString("pic_server");

			yJsonNode servicesListNode = successNode
					.getJSONObject("serviceslist");

			if (servicesListNode != null) {

				serviceBean.total_page = servicesListNode.getString("total_page");
				serviceBean.count = servicesListNode.getString("count");
				// The three channel values are copied as raw strings; nothing here parses or
				// checks them.
				serviceBean.unschool_channel = servicesListNode.getString("unschool_channel");
				serviceBean.unrecommend_channel = servicesListNode.getString("unrecommend_channel");
				serviceBean.unall_channel = servicesListNode.getString("unall_channel");


				int count = servicesListNode.getInt("count");
				// Attached before the count branch, so the bean holds an empty list when count is
				// 0 or below, or when the expected service node is missing.
				ArrayList<ServiceListBean> serviceList = new ArrayList<ServiceListBean>();
				serviceBean.serviceList = serviceList;


				if (count > 1) {



					yJsonNode serviceArray = servicesListNode.getJSONArray("service");

					if (serviceArray != null)
					{

						int number = serviceArray.getArraylength();

						// The loop follows the array length, not count: count 4 with a
						// three-element array adds at most three entries.
						for (int i = 0; i < number; i++)
						{



							yJsonNode service = serviceArray.getJSONObject(i);


							// Null elements are skipped, so the list can end up shorter than the
							// array.
							if (service != null)
							{

								ServiceListBean serviceListBean = new ServiceListBean();

								serviceListBean.service_id = service.getString("service_id");
								serviceListBean.school_id = service.getString("school_id");
								serviceListBean.school_name = service.getString("school_name");
								serviceListBean.school_full_name = service.getString("school_full_name");
								serviceListBean.service_name = service.getString("service_name");
								serviceListBean.provider_name = service.getString("provider_name");
								serviceListBean.service_ico = service.getString("service_ico");
								serviceListBean.content_total = service.getString("content_total");
								serviceListBean.attitude_count = service.getString("attitude_count");
								serviceListBean.update_count = service.getString("update_count");
								serviceListBean.target_user = service.getString("target_user");
								serviceListBean.order_count = service.getString("order_count");

								serviceList.add(serviceListBean);

							}

						}

						return serviceBean;

						}

				}else if (count == 1)
				{

					// A single service arrives as an object rather than a one-element array, so
					// the same key is read with getJSONObject.
					yJsonNode service = servicesListNode.getJSONObject("service");

					if (service != null)
					{

							ServiceListBean serviceListBean = new ServiceListBean();

							serviceListBean.service_id = service.getString("service_id");
							serviceListBean.school_id = service.getString("school_id");
							serviceListBean.school_name = service.getString("school_name");
							serviceListBean.school_full_name = service.getString("school_full_name");
							serviceListBean.service_name = service.getString("service_name");
							serviceListBean.provider_name = service.getString("provider_name");
							serviceListBean.service_ico = service.getString("service_ico");
							serviceListBean.content_total = service.getString("content_total");
							serviceListBean.attitude_count = service.getString("attitude_count");
							serviceListBean.update_count = service.getString("update_count");
							serviceListBean.target_user = service.getString("target_user");
							serviceListBean.order_count = service.getString("order_count");

							serviceList.add(serviceListBean);

					}

				}

			}

		}

		// Reached for count 0 or below, for a missing success or serviceslist node, for a missing
		// service array, and after the single-entry branch.
		return serviceBean;

	}

}
