package com.lorritix.pianostave.utils;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

public class JsonUtils {
	public static JSONObject getJsonObject(String accountMsg) {
		JSONObject jsonObj = null;
		try {
			// Returns null when parsing fails or the text is not an object, because the failed
			// cast is caught too.
			jsonObj = (JSONObject) JSONSerializer.toJSON(accountMsg);
		} catch (Exception e) {
			ErrorUtils.outErrorLog(e);
		}
		return jsonObj;
	}

	public static JSONArray getJsonArray(String accountMsg) {
		JSONArray jsonObj = null;
		try {
			// Likewise null when the text is not a JSON array.
			jsonObj = (JSONArray) JSONSerializer.toJSON(accountMsg);
		} catch (Exception e) {
			ErrorUtils.outErrorLog(e);
		}
		return jsonObj;
	}
}
