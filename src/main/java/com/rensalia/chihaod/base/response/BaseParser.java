/*
 * Base for parsers that turn a raw response into a ResultObject. Subclasses implement parse and
 * use the static helpers, which delegate to MapUtils and JsonUtils for map reads with a default
 * and for converting JSON to collections.
 */
package com.rensalia.chihaod.base.response;

import com.rensalia.chihaod.apptool.JsonUtils;
import com.rensalia.chihaod.apptool.MapUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseParser {
	public abstract ResultObject parse(Object object);

	protected static Object getValue(Map map, String key,Object def) {
		return MapUtils.getValue(map, key,def);
	}

	protected static List toList(JSONArray data) {
		return JsonUtils.jsonArrayToList(data);
	}

	protected static Map toMap(JSONObject jsonObject) {
		return JsonUtils.jsonObjectToMap(jsonObject);
	}
}
