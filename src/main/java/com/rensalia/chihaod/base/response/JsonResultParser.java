/*
 * Parses a JSON response string into a ResultObject. It converts the top-level object to a map and
 * handles each key in turn: code, message/msg, token and serverTime fill their own fields, data is
 * spread into the data map and the list, and any other key goes into the data map. Any exception
 * is printed and the partly filled result is still returned. valid stays false unless a code key
 * was reached.
 */
package com.rensalia.chihaod.base.response;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonResultParser extends BaseParser {

	private static JsonResultParser instance = null;

	public static JsonResultParser getInstance() {
		if (instance == null) {
			instance = new JsonResultParser();
		}
		return instance;
	}

	@Override
	public ResultObject parse(Object object) {
		// The argument must be a String. Anything else fails this cast, which sits outside the try
		// block in parseJson.
		return parseJson(((String) object));
	}

	public ResultObject parseJson(String jsonStr) {
		ResultObject result = new ResultObject();
		JSONObject all = null;
		JSONArray jsonList = null;

		try {
			all = new JSONObject(jsonStr);
			Map jsonMap = toMap(all);
			Iterator keys = jsonMap.keySet().iterator();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				if ("code".equals(key)) {
					String statusCode = (String) getValue(jsonMap, key, "");
					result.setCode(statusCode);
					// Only "0000" or "SUCCESS" mark the result valid; "0001", for example, leaves
					// valid false.
					result.setValid("0000".equals(statusCode) || "SUCCESS".equals(statusCode));
				} else if ("message".equals(key)) {
					result.setDesc((String) getValue(jsonMap, key, ""));
				} else if ("msg".equals(key)) {
					// message and msg both fill desc. If both are present, whichever key the
					// iteration reaches later wins.
					result.setDesc((String) getValue(jsonMap, key, ""));
				} else if ("token".equals(key)) {
					result.setToken((String) getValue(jsonMap, key, ""));
				} else if ("serverTime".equals(key)) {
					Long s = (Long) getValue(jsonMap, key, 0L);
					result.setServerTime(new Date(s));
				} else if ("data".equals(key)) {
					Object s = getValue(jsonMap, key, null);
					if (s instanceof JSONArray) {
						jsonList = (JSONArray) s;
						result.addList(toList(jsonList));
					} else if (s instanceof JSONObject) {
						Map smap = toMap((JSONObject) s);
						result.putAllData(smap);
						Object list = getValue(smap, "list", null);
						if (list != null && list instanceof JSONArray) {
							jsonList = (JSONArray) list;
							result.addList(toList(jsonList));
						}
					} else {
						// Data that is neither array nor object, such as a number, a string or
						// null, is kept under the key "value".
						Map tmap = new HashMap();
						tmap.put("value", s);
						result.putAllData(tmap);
					}
				} else {
					result.putData(key, getValue(jsonMap, key, null));
				}
			}
			// totalPage may come at the top level or inside data; both end up in dataMap
			result.setTotalPage(Integer.parseInt(getValue(result.getDataMap(), "totalPage", 0) + ""));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

}
