/*
 * Builds the JSON body for a pump-data upload. addPumpData writes six top-level fields and
 * replaces null arguments with empty strings or empty objects. It passes original through
 * normalize, which builds a new object in which Collection values become JSON arrays of strings.
 */
package com.dorlafen.app.android.util;

import java.util.Collection;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 泵数据上传（ADDPUMPDATA_URL）的请求体。
 */
public class PumpData {

	/**
	 * 组装一条泵数据：
	 * {"pump_id":…, "category":…, "original_content":{…}, "parsed_content":{…}, "version":…, "date":…}
	 * <p>
	 * category 为 patient_info / pump_status / alarm_record / daily_record；original 是泵返回的原始帧，
	 * parsed 是解析后的字段（键同 category）；date 为记录时间，空串表示由服务器取接收时间。
	 * original 里的列表（多帧的记录）写成 JSON 数组。调用方再把会话字段加到顶层。
	 * 总是返回一个 JSON 对象字符串。
	 */
	public static String addPumpData(String category, JSONObject original, JSONObject parsed,
			String pumpId, String version, String date) {
		JSONObject body = new JSONObject();
		try {
			// Nulls become "" so that every key is always present, because JSONObject.put with a
			// null value removes the key instead.
			body.put("pump_id", pumpId == null ? "" : pumpId);
			body.put("category", category == null ? "" : category);
			body.put("original_content", normalize(original));
			body.put("parsed_content", parsed == null ? new JSONObject() : parsed);
			body.put("version", version == null ? "" : version);
			body.put("date", date == null ? "" : date);
		} catch (JSONException e) {
			// The fields put so far are still returned, so the result is always an object string,
			// possibly with fewer keys.
			e.printStackTrace();
		}
		return body.toString();
	}

	/** 复制 original，把其中的 Collection 值换成 JSONArray。 */
	private static JSONObject normalize(JSONObject original) throws JSONException {
		JSONObject copy = new JSONObject();
		if (original == null) {
			return copy;
		}
		Iterator<String> keys = original.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = original.opt(key);
			if (value instanceof Collection) {
				JSONArray array = new JSONArray();
				for (Object item : (Collection<?>) value) {
					// Each item becomes its toString() text and null becomes JSON null, so a list
					// [a, null] is written as ["a", null].
					array.put(item == null ? JSONObject.NULL : item.toString());
				}
				copy.put(key, array);
			} else {
				copy.put(key, value);
			}
		}
		return copy;
	}
}
