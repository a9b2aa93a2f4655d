/*
 * Adds shared fields to request parameters and signs them: lowercase MD5 of the key-sorted pairs
 * as key=value&, then key= and the sign key.
 */
package com.rensalia.chihaod.util;

import android.content.Context;

import com.rensalia.chihaod.model.UserSession;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class SignUtils {

	private static String signKey = "YOUR_SIGN_KEY";

	private static String generateSign(Map params) {
		String sign = "";
		if (params != null && !params.isEmpty() && params.size() != 0) {
			// TreeMap sorts the entries by key so the signed string has a fixed order.
			SortedMap sm = new TreeMap();
			Set entries = params.entrySet();
			Iterator iterator = entries.iterator();

			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				sm.put(entry.getKey(), entry.getValue());
			}

			StringBuffer stringBuffer = new StringBuffer();
			Set set = sm.entrySet();
			iterator = set.iterator();

			while (true) {
				Object key;
				Object val;
				// Each loop level skips one kind of entry: null values, empty strings, and the
				// keys sign and key.
				do {
					do {
						do {
							do {
								// After the last entry the sign key is appended and the string
								// hashed.
								if (!iterator.hasNext()) {
									LogUtils.e("签名字段：" + stringBuffer);
									stringBuffer.append("key=" + signKey);
									sign = Md5Util.md5(stringBuffer.toString(), "utf8").toLowerCase(Locale.CHINESE);
									LogUtils.e("签名结果：" + sign);
									return sign;
								}

								Map.Entry entry = (Map.Entry) iterator.next();
								key = entry.getKey();
								val = entry.getValue();
							} while (val == null);
						} while ("".equals(val));
					} while ("sign".equals(key));
				} while ("key".equals(key));

				// time is also left out, so the timestamp never affects the signature.
				if (!"time".equals(key)) {
					stringBuffer.append(key + "=" + val + "&");
				}
			}
		} else {
			return sign;
		}
	}

	public static Map addCommonParams(Context context, Map params) {
		// A non-empty map is filled in place; null or empty gets a new HashMap.
		if (params == null || params.isEmpty() || params.size() == 0) {
			params = new HashMap();
		}

		params.put("userType", "0");
		params.put("version", "1.0");
		params.put("token", UserSession.getInstance().token);
		// Common fields are added first so the signature covers them.
		params.put("sign", generateSign(params));
		params.put("time", System.currentTimeMillis());
		return params;
	}
}
