/*
 * Parses the startup-image response into a StartUpImageBean. Header fields and an optional default
 * image come from the "success" object, and the scheduled images go into startupList. "count"
 * chooses whether "images" is read as an array (above 1) or as one object (0 or 1).
 */
package com.lx.qm.handler;

import com.frame.parse.yBaseHandler;
import com.frame.parse.yJsonNode;
import com.frame.utils.yLog;
import com.lx.qm.bean.StartUpImageBean;
import com.lx.qm.bean.StartUpImageItemBean;

import java.util.ArrayList;

/**
 * 获得开机图片地址的Handler
 * 
 */
public class StartUpimageHandler extends yBaseHandler{
	@Override
	public Object parseJSON(String buffer) throws Exception {
		StartUpImageBean startUpImageBean = new StartUpImageBean();
		yLog.i("imageUrl", "buffer:" + buffer.toString());
		yJsonNode root = new yJsonNode(buffer);
		yJsonNode jsonContent = root.getJSONObject("success");
		// Early return: with no success object every field keeps its default and startupList is
		// not set.
		if (jsonContent == null) {
			return startUpImageBean;
		}

		startUpImageBean.etag = jsonContent.getString("etag");
		startUpImageBean.status = jsonContent.getString("status");
		startUpImageBean.pic_server = jsonContent.getString("pic_server");
		startUpImageBean.systime = jsonContent.getString("systime");
//		下面是取json中的默认图片地址
		yJsonNode defaultImage = jsonContent.getJSONObject("defaultImage");
		// The default image is optional; without it pic_name, hsrc and vsrc stay unset on the
		// top-level bean.
		if (defaultImage != null) {
			startUpImageBean.pic_name = defaultImage.getString("pic_name");
			startUpImageBean.hsrc = defaultImage.getString("hsrc");
			startUpImageBean.vsrc = defaultImage.getString("vsrc");
		}
//		下面取图片集对象的json对象
		if (jsonContent != null) {
			int countImgList = jsonContent.getInt("count");// 看是否有多个图片的数组已转换图片列表中的对象
			// Once success exists the list is always created and assigned, so callers get an empty
			// list rather than null when neither branch adds an item.
			ArrayList<StartUpImageItemBean> startupList = new ArrayList<StartUpImageItemBean>();
			// count中要是有多个图片
			if (countImgList > 1) {
				yJsonNode imgListArrayJson = jsonContent.getJSONArray("images");
				// Unlike the loop in ServiceHandler, this one takes its length from count rather
				// than from the array, so count 3 reads indices 0, 1 and 2 of images.
				for (int i = 0; i < countImgList; i++) {
					yJsonNode newsJson = imgListArrayJson.getJSONObject(i);
					StartUpImageItemBean startUpImageItemBean = new StartUpImageItemBean();
					startUpImageItemBean.pic_id = newsJson.getString("pic_id");// 开机图对象的
																				// id
					startUpImageItemBean.pic_name = newsJson.getString("pic_name");
					startUpImageItemBean.hsrc = newsJson.getString("hsrc");
					startUpImageItemBean.vsrc = newsJson.getString("vsrc");
					startUpImageItemBean.starttime = newsJson
							.getString("starttime");
					startUpImageItemBean.endtime = newsJson
							.getString("endtime");
					startupList.add(startUpImageItemBean);
				}
			// count中最多一个地址时
			} else if (countImgList >= 0 && jsonContent.getJSONObject("images") != null) {
				// Reached for count 0 or 1 only when images is present as an object; a negative
				// count or a missing images object leaves the list empty.
				yJsonNode newsJson = jsonContent.getJSONObject("images");// 取images节点
				StartUpImageItemBean startUpImageItemBean = new StartUpImageItemBean();
				startUpImageItemBean.pic_id = newsJson.getString("pic_id");
				startUpImageItemBean.pic_name = newsJson.getString("pic_name");
				startUpImageItemBean.hsrc = newsJson.getString("hsrc");
				startUpImageItemBean.vsrc = newsJson.getString("vsrc");
				startUpImageItemBean.starttime = newsJson.getString("starttime");
				startUpImageItemBean.endtime = (newsJson.getString("endtime"));
				startupList.add(startUpImageItemBean);
				yLog.i("imageUrl","Handler:"+startUpImageItemBean.toString());
			}
			// 将集合加入到数据模型中
			startUpImageBean.startupList = startupList;
		}
		return startUpImageBean;
	}
}
