/*
 * Converts between org.json objects and plain Map and List values. The map and list converters
 * turn JSONObject.NULL into null. The parse methods wrap them and give an empty result on any
 * failure. The path getters walk nested Maps and JSONObjects by dot-separated keys.
 */
package com.rensalia.chihaod.apptool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON与Map/List互转；转换只做一层，嵌套的值仍是JSONObject/JSONArray
 */
public class JsonUtils {

	/**
	 * JSONObject转Map（浅转换，JSONObject.NULL转为null）
	 */
	public static Map jsonObjectToMap(JSONObject jsonObject) {
		Map map = new HashMap();
		if (jsonObject == null) {
			return map;
		}
		Iterator keys = jsonObject.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			Object value = jsonObject.opt(key);
			map.put(key, value == JSONObject.NULL ? null : value);
		}
		return map;
	}

	/**
	 * JSONArray转List，JSONObject元素转为Map，其余元素原样保留
	 */
	public static List jsonArrayToList(JSONArray jsonArray) {
		List list = new ArrayList();
		if (jsonArray == null) {
			return list;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			Object value = jsonArray.opt(i);
			if (value instanceof JSONObject) {
				// Only this level is converted: a JSONObject inside this element stays a
				// JSONObject in the returned Map.
				list.add(jsonObjectToMap((JSONObject) value));
			} else {
				list.add(value == JSONObject.NULL ? null : value);
			}
		}
		return list;
	}

	/**
	 * JSON对象字符串转Map，无法解析时返回空Map
	 */
	public static Map parseMap(String json) {
		try {
			return jsonObjectToMap(new JSONObject(json));
		} catch (Exception e) {
			return new HashMap();
		}
	}

	/**
	 * JSON数组字符串转List，无法解析时返回空List
	 */
	public static List parseList(String json) {
		try {
			return jsonArrayToList(new JSONArray(json));
		} catch (Exception e) {
			return new ArrayList();
		}
	}

	public static String toJson(Map map) {
		return new JSONObject(map).toString();
	}

	/**
	 * 按路径取值，路径用"."分隔逐层进入Map/JSONObject；取不到时返回null
	 */
	public static String getStringByPath(Map map, String path) {
		Object value = map;
		// E.g. path "a.b" reads key a, then reads key b from whatever a holds, Map or JSONObject.
		for (String key : path.split("\\.")) {
			if (value instanceof Map) {
				value = ((Map) value).get(key);
			} else if (value instanceof JSONObject) {
				value = ((JSONObject) value).opt(key);
			} else {
				// A path that goes past a non-container gives null, e.g. "a.b" where a holds a
				// String.
				return null;
			}
		}
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		// Non-strings are returned through toString, e.g. the number 2 becomes "2".
		return value.toString();
	}

	/**
	 * 同getStringByPath，取不到时返回默认值
	 */
	public static String getStringByPathOrDefault(Map map, String path, String def) {
		String value = getStringByPath(map, path);
		return value == null ? def : value;
	}
}
