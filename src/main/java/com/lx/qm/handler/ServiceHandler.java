/*
 * Turns a service-list JSON response into a ServiceBean. parseJSON reads the header fields of the
 * "success" object, then fills two separate service groups, su_qu and su_di, each into its own
 * list. For both groups the "count" field decides the shape of "service": above 1 it is read as an
 * array, exactly 1 as a single object, and 0 or less adds nothing. While reading su_di it also
 * collects the ids of entries flagged as ordered into a comma-terminated string on the same bean.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.frame.utils.yLog;
import com.lx.qm.bean.ServiceBean;
import com.lx.qm.bean.SudiServiceBean;
import com.lx.qm.bean.SuquServiceBean;

import java.util.ArrayList;

/**
 * 取到服务数据的handler
 *
 */
public class ServiceHandler extends yBaseHandler{
	@Override
	public Object parseJSON(String buffer) throws Exception {
		// The bean is created before any parsing, so a response without "success" still returns a
		// non-null but unfilled ServiceBean.
		ServiceBean serviceBean = new ServiceBean();
		yLog.i("Welcome", buffer.toString());
		yJsonNode weatherRoot = new yJsonNode(buffer);
		yJsonNode jsonContent = weatherRoot.getJSONObject("success");
		// Without a success object nothing else is read, and the empty bean is returned as is.
		if (null != jsonContent) {
			serviceBean.etag =jsonContent.getString("etag");
			serviceBean.status =jsonContent.getString("status");
			serviceBean.sys_time =jsonContent.getString("sys_time");
			serviceBean.pic_server =jsonContent.getString("pic_server");
			// 这里开始将各个服务对应的bean与json相对应
			yJsonNode servicesSet = jsonContent.getJSONObject("services");
			if (servicesSet != null) {
				yJsonNode serviceSuqu = servicesSet.getJSONObject("su_qu");
				int countServiceSuqu = 0;
				if (serviceSuqu != null) {
					// The list is created as soon as the su_qu node exists, so a present group
					// with count 0 gives an empty list, while a missing group leaves suquList
					// unassigned here.
					serviceBean.suquList = new ArrayList<SuquServiceBean>();
					countServiceSuqu = serviceSuqu.getInt("count");
					// count only chooses how "service" is read; the loop then runs over the real
					// array length, so count 2 with a three-element array still yields three
					// beans.
					if (countServiceSuqu > 1) {
						yJsonNode suquService = serviceSuqu.getJSONArray("service");
						if (suquService != null) {
							int countSuqu = suquService.getArraylength();
							for (int i = 0; i < countSuqu; i++) {
								yJsonNode suqu = suquService.getJSONObject(i);
								// Null array entries are skipped instead of adding an empty bean.
								if (suqu != null) {
									SuquServiceBean suquServiceBean = new SuquServiceBean();
									suquServiceBean.service_id = suqu.getString("service_id");
									suquServiceBean.service_name = suqu.getString("service_name");
									suquServiceBean.service_ico = suqu.getString("service_ico");
									suquServiceBean.service_desc = suqu.getString("service_desc");
									suquServiceBean.target_type = suqu.getString("target_type");
									suquServiceBean.service_label = suqu.getString("service_label");
									suquServiceBean.target_url = suqu.getString("target_url");
									serviceBean.suquList.add(suquServiceBean);
								}
							}
						}
					} else if (countServiceSuqu > 0) {
						// With count 1 the response sends "service" as a plain object rather than
						// a one-element array, so it is read by key instead of by index.
						yJsonNode suqu = serviceSuqu.getJSONObject("service");
						SuquServiceBean suquServiceBean = new SuquServiceBean();
						suquServiceBean.service_id = suqu.getString("service_id");
						suquServiceBean.service_name = suqu.getString("service_name");
						suquServiceBean.service_ico = suqu.getString("service_ico");
						suquServiceBean.service_desc = suqu.getString("service_desc");
						suquServiceBean.target_type = suqu.getString("target_type");
						suquServiceBean.service_label = suqu.getString("service_label");
						suquServiceBean.target_url = suqu.getString("target_url");
						serviceBean.suquList.add(suquServiceBean);
					}
				}
				yJsonNode serviceSudi = servicesSet.getJSONObject("su_di");
				int countSuDi = 0;
				if (serviceSudi != null) {
					serviceBean.sudiList = new ArrayList<SudiServiceBean>();
					// total_page is read only for the su_di group and kept as the raw string.
					serviceBean.total_page=serviceSudi.getString("total_page");
					countSuDi = serviceSudi.getInt("count");
					if (countSuDi > 1) {
						yJsonNode sudiService = serviceSudi.getJSONArray("service");
						if (sudiService != null) {
							int countSudi = sudiService.getArraylength();
							for (int i = 0; i < countSudi; i++) {
								yJsonNode sudi = sudiService.getJSONObject(i);
								SudiServiceBean sudiServiceBean = new SudiServiceBean();
								sudiServiceBean.service_id = sudi.getString("service_id");
								sudiServiceBean.service_name = sudi.getString("service_name");
								sudiServiceBean.service_ico = sudi.getString("service_ico");
								sudiServiceBean.service_desc = sudi.getString("service_desc");
								sudiServiceBean.target_type = sudi.getString("target_type");
								sudiServiceBean.content_total = sudi.getString("content_total");
								sudiServiceBean.target_user = sudi.getString("target_user");
								// Only an order_tag of exactly "1" marks an ordered service; for
								// ordered ids 3 and 7 this appends "3," and then "7,", so each id
								// is followed by a comma.
								if(sudi.getString("order_tag").equals("1"))//这里就是找出用户预定的服务
									serviceBean.orderServiceList +=sudiServiceBean.service_id+",";
								serviceBean.sudiList.add(sudiServiceBean);
							}
						}
					} else if (countSuDi > 0) {
						yJsonNode sudi = serviceSudi.getJSONObject("service");
						SudiServiceBean sudiServiceBean = new SudiServiceBean();
						sudiServiceBean.service_id = sudi.getString("service_id");
						sudiServiceBean.service_name = sudi.getString("service_name");
						sudiServiceBean.service_ico = sudi.getString("service_ico");
						sudiServiceBean.service_desc = sudi.getString("service_desc");
						sudiServiceBean.target_type = sudi.getString("target_type");
						sudiServiceBean.content_total = sudi.getString("content_total");
						sudiServiceBean.target_user = sudi.getString("target_user");
						// Same ordered-service rule as the array branch, so single and multiple
						// responses build orderServiceList the same way.
						if(sudi.getString("order_tag").equals("1"))//这里就是找出用户预定的服务
							serviceBean.orderServiceList +=sudiServiceBean.service_id+",";
						serviceBean.sudiList.add(sudiServiceBean);
					}
				}
			}
		}
		return serviceBean;
	}
}
