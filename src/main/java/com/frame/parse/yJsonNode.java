/*
 * Wraps one parsed JSON value that must be an object or an array, with lookups that return
 * defaults instead of throwing. Each node holds exactly one of mJsonObject or mJsonArray. Key
 * lookups work only on object nodes and index lookups only on array nodes, returning null, "" or 0
 * on the wrong kind. Child objects and arrays come back as new nodes over the same org.json
 * instances.
 */
package com.frame.parse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JSON节点，包装一个对象或一个数组。
 * 取不到的字符串返回""，取不到的对象或数组返回null，取不到的整数返回0。
 */
public class yJsonNode {
	private JSONObject mJsonObject;
	private JSONArray mJsonArray;

	public yJsonNode(String json) throws JSONException {
		// nextValue reads only the first value and throws JSONException on malformed text; a
		// string, number or literal at the top level is rejected below.
		Object value = new JSONTokener(json).nextValue();
		if (value instanceof JSONObject) {
			mJsonObject = (JSONObject) value;
		} else if (value instanceof JSONArray) {
			mJsonArray = (JSONArray) value;
		} else {
			throw new JSONException("not a json object or array: " + json);
		}
	}

	private yJsonNode(JSONObject jsonObject) {
		mJsonObject = jsonObject;
	}

	private yJsonNode(JSONArray jsonArray) {
		mJsonArray = jsonArray;
	}

	public yJsonNode getJSONObject(String key) {
		if (mJsonObject == null) return null;
		JSONObject value = mJsonObject.optJSONObject(key);
		return value == null ? null : new yJsonNode(value);
	}

	public yJsonNode getJSONObject(int index) {
		if (mJsonArray == null) return null;
		JSONObject value = mJsonArray.optJSONObject(index);
		return value == null ? null : new yJsonNode(value);
	}

	public yJsonNode getJSONArray(String key) {
		if (mJsonObject == null) return null;
		JSONArray value = mJsonObject.optJSONArray(key);
		return value == null ? null : new yJsonNode(value);
	}

	public int getArraylength() {
		return mJsonArray == null ? 0 : mJsonArray.length();
	}

	public String getString(String key) {
		// isNull covers both a missing key and JSON null, so null yields "" rather than the text
		// "null".
		if (mJsonObject == null || mJsonObject.isNull(key)) return "";
		return mJsonObject.optString(key, "");
	}

	public String getString(int index) {
		if (mJsonArray == null || mJsonArray.isNull(index)) return "";
		return mJsonArray.optString(index, "");
	}

	/**
	 * optInt coerces numeric strings and returns 0 for missing or non-numeric values.
	 */
	public int getInt(String key) {
		if (mJsonObject == null) return 0;
		return mJsonObject.optInt(key, 0);
	}
}
