/*
 * Parses the same province, city and school JSON as the other school handler into a
 * SchoolListBean, and also builds a flat list of every accepted school. parseJSON reads the header
 * fields from "success", then descends through provinces, cities and schools. At each level a
 * count above 1 means a JSON array and a count of exactly 1 means a single object. Each accepted
 * school goes into its province's list, which every city of that province references, and is also
 * appended to schoolListBean.schoolNewList in parse order. provinceBean.school is never set here;
 * per-province schools are exposed through the cities and through schoolList, which runs parallel
 * to provincelist.
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.lx.qm.bean.CityListBean;
import com.lx.qm.bean.ProvinceBean;
import com.lx.qm.bean.SchoolBean;
import com.lx.qm.bean.SchoolListBean;

import java.util.ArrayList;

/**
 * Overrides yBaseHandler.parseJSON; callers cast the returned Object to SchoolListBean.
 */
public class SchoolNewHandler extends yBaseHandler{

	@Override
	public Object parseJSON(String buffer) throws Exception {
		// Created up front so it is returned even when "success" is absent; in that case
		// schoolNewList gets no additions and both lists below are empty.
		SchoolListBean schoolListBean = new SchoolListBean();
		yJsonNode root = new yJsonNode(buffer);
		yJsonNode jsonContent = root.getJSONObject("success");
		ArrayList<ProvinceBean> provincelist = new ArrayList<ProvinceBean>();
		// A new list is created for each province below, so each province sees only its own
		// cities.
		ArrayList<CityListBean> citylist = new ArrayList<CityListBean>();
		// Holds each province's school list, in province order.
		ArrayList<ArrayList<SchoolBean>> schoolList1 = new ArrayList<ArrayList<SchoolBean>>();
		int count;
		int cityCount;
		int schoolCount;
		if(jsonContent != null){
			schoolListBean.etag = jsonContent.getString("etag");
			schoolListBean.status = jsonContent.getString("status");
			schoolListBean.pic_server = jsonContent.getString("pic_server");
			schoolListBean.sys_time = jsonContent.getString("sys_time");
			
			yJsonNode jsonProvinces = jsonContent.getJSONObject("provinces");
			if(jsonProvinces != null){
				count = jsonProvinces.getInt("count");
            	// Provinces are read only when count exceeds 1, and always as an array; a count of
            	// 1 or less leaves provincelist and schoolList empty. The loop bound is the array
            	// length, not count.
            	if(count > 1){
            		yJsonNode provincesList = jsonProvinces.getJSONArray("province");
            		for (int i = 0; i < provincesList.getArraylength(); i++) {
            			yJsonNode jsonProvince = provincesList.getJSONObject(i);
						ProvinceBean provinceBean = new ProvinceBean();
						citylist = new ArrayList<CityListBean>();
						// Shared by every city of this province, so each city's school field sees
						// the schools of all its sibling cities too.
						ArrayList<SchoolBean> school = new ArrayList<SchoolBean>();
						
						provinceBean.province_id = jsonProvince.getString("province_id");
						provinceBean.province_name = jsonProvince.getString("province_name");
						provinceBean.city_count = jsonProvince.getString("city_count");
						
						// The int form of city_count selects array versus single-object parsing
						// below; the string form is stored unchanged on the bean.
						cityCount = jsonProvince.getInt("city_count");
						// Cities above 1 come as an array, exactly 1 as one object, and zero adds
						// no cities.
						if(cityCount > 1){
							yJsonNode cityList = jsonProvince.getJSONArray("city");
							for (int j = 0; j < cityList.getArraylength(); j++) {
								yJsonNode jsonCity = cityList.getJSONObject(j);
								CityListBean cityListBean = new CityListBean();
								cityListBean.city_id = jsonCity.getString("city_id");
								cityListBean.city_name = jsonCity.getString("city_name");
								cityListBean.school_count = jsonCity.getString("school_count");
								
								schoolCount = jsonCity.getInt("school_count");
		                    	// A school_count above 1 means "school" is an array; exactly 1
		                    	// means one object; other values add nothing for this city.
		                    	if (schoolCount > 1) {
		                    		yJsonNode schoolList = jsonCity.getJSONArray("school");
		                    		for (int k = 0; k < schoolList.getArraylength(); k++) {
		                    			yJsonNode jsonSchool = schoolList.getJSONObject(k);
		                    			SchoolBean schoolBean = new SchoolBean();
		                    			
		                    			// Only schools with a non-null school_name are kept, in
		                    			// both the province list and the flat list.
		                    			if(jsonSchool.getString("school_name") != null){
		                    				schoolBean.school_id = jsonSchool.getString("school_id");
		    								schoolBean.school_name = jsonSchool.getString("school_name");
		    								schoolBean.client_name = jsonSchool.getString("client_name");
		    								schoolBean.school_service_ids = jsonSchool.getString("school_service_ids");
		    								schoolBean.services_nos = jsonSchool.getString("services_nos");
		    								schoolBean.orders_nos = jsonSchool.getString("orders_nos");
		    								schoolBean.contents_nos = jsonSchool.getString("contents_nos");
		    								
		    								school.add(schoolBean);
		    								// Collects each school across every province in parse
		    								// order. With two provinces of 3 and 4 accepted
		    								// schools, this call adds 7 entries in total.
		    								schoolListBean.schoolNewList.add(schoolBean);
		                    			}
		                    			
									}
		                    	}else if(schoolCount == 1){
		                    		yJsonNode jsonSchool = jsonCity.getJSONObject("school");
		            				SchoolBean schoolBean = new SchoolBean();
		            				
		            				if(jsonSchool.getString("school_name") != null){
		            					schoolBean.school_id = jsonSchool.getString("school_id");
		            					schoolBean.school_name = jsonSchool.getString("school_name");
		            					schoolBean.client_name = jsonSchool.getString("client_name");
		            					schoolBean.school_service_ids = jsonSchool.getString("school_service_ids");
		            					schoolBean.services_nos = jsonSchool.getString("services_nos");
		            					schoolBean.orders_nos = jsonSchool.getString("orders_nos");
		            					schoolBean.contents_nos = jsonSchool.getString("contents_nos");
		            					
		            					school.add(schoolBean);
		            					schoolListBean.schoolNewList.add(schoolBean);
		            				}
		                    	}
		                    	// Points at the province-wide list, so with cities of 2 and 3
		                    	// schools both cities report the same 5.
		                    	cityListBean.school = school;
								citylist.add(cityListBean);
							}
						}else if(cityCount == 1){
							// Single-city form; when "city" is null the province keeps an empty
							// citylist.
							yJsonNode jsonCity = jsonProvince.getJSONObject("city");
							if(jsonCity != null){
								CityListBean cityListBean = new CityListBean();
								cityListBean.city_id = jsonCity.getString("city_id");
								cityListBean.city_name = jsonCity.getString("city_name");
								cityListBean.school_count = jsonCity.getString("school_count");
								
								schoolCount = jsonCity.getInt("school_count");
		                    	if (schoolCount > 1) {
		                    		yJsonNode schoolList = jsonCity.getJSONArray("school");
		                    		for (int k = 0; k < schoolList.getArraylength(); k++) {
		                    			yJsonNode jsonSchool = schoolList.getJSONObject(k);
		                    			SchoolBean schoolBean = new SchoolBean();
		                    			
		                    			if(jsonSchool.getString("school_name") != null){
		                    				schoolBean.school_id = jsonSchool.getString("school_id");
		    								schoolBean.school_name = jsonSchool.getString("school_name");
		    								schoolBean.client_name = jsonSchool.getString("client_name");
		    								schoolBean.school_service_ids = jsonSchool.getString("school_service_ids");
		    								schoolBean.services_nos = jsonSchool.getString("services_nos");
		    								schoolBean.orders_nos = jsonSchool.getString("orders_nos");
		    								schoolBean.contents_nos = jsonSchool.getString("contents_nos");
		    								
		    								school.add(schoolBean);
		    								schoolListBean.schoolNewList.add(schoolBean);
		                    			}
		                    			
									}
		                    	}else if(schoolCount == 1){
		                    		yJsonNode jsonSchool = jsonCity.getJSONObject("school");
		            				SchoolBean schoolBean = new SchoolBean();
		            				
		            				if(jsonSchool.getString("school_name") != null){
		            					schoolBean.school_id = jsonSchool.getString("school_id");
		            					schoolBean.school_name = jsonSchool.getString("school_name");
		            					schoolBean.client_name = jsonSchool.getString("client_name");
		            					schoolBean.school_service_ids = jsonSchool.getString("school_service_ids");
		            					schoolBean.services_nos = jsonSchool.getString("services_nos");
		            					schoolBean.orders_nos = jsonSchool.getString("orders_nos");
		            					schoolBean.contents_nos = jsonSchool.getString("contents_nos");
		            					
		            					school.add(schoolBean);
		            					// Same flat-list append as the array branch, so the
		            					// single-school form is not missed.
		            					schoolListBean.schoolNewList.add(schoolBean);
		            				}
		                    	}
		                    	cityListBean.school = school;
								citylist.add(cityListBean);
							}
						}
						provinceBean.citylist = citylist;
						provincelist.add(provinceBean);
						// Always added, even when empty, to keep positions aligned with
						// provincelist.
						schoolList1.add(school);
					}
            	}
			}
		}
		schoolListBean.provincelist = provincelist;
		schoolListBean.schoolList = schoolList1;
		return schoolListBean;
	}

}
