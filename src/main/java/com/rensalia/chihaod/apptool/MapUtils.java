/*
 * Reads a map value, returning the default for a null map, a missing key, null or JSONObject.NULL.
 */
package com.rensalia.chihaod.apptool;

import java.util.Map;

import org.json.JSONObject;

public class MapUtils {

	/**
	 * 取map中的值，map为null、没有该key或值为null/JSONObject.NULL时返回默认值
	 */
	public static Object getValue(Map map, String key, Object def) {
		if (map == null) {
			return def;
		}
		Object value = map.get(key);
		if (value == null || value == JSONObject.NULL) {
			return def;
		}
		return value;
	}
}
