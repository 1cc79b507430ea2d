/*
 * Parses a JSON string with json-lib into an object or an array. A parse error or the wrong kind
 * of JSON, such as array text passed to getJsonObject, throws inside the try, so the result is
 * null.
 */
package com.lorritix.pianostave.utils;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

public class JsonUtils {
	public static JSONObject getJsonObject(String json) {
		JSONObject jsonObj = null;
		try {
			jsonObj = (JSONObject) JSONSerializer.toJSON(json);
		} catch (Exception e) {
			ErrorUtils.outErrorLog(e);
		}
		return jsonObj;
	}

	public static JSONArray getJsonArray(String json) {
		JSONArray jsonArray = null;
		try {
			jsonArray = (JSONArray) JSONSerializer.toJSON(json);
		} catch (Exception e) {
			ErrorUtils.outErrorLog(e);
		}
		return jsonArray;
	}
}
