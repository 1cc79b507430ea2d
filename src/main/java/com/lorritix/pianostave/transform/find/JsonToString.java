/*
 * Flattens a JSONArray into a list of strings in array order, one entry per element. One overload
 * reads the named key from each element object; the other takes each element itself as a string.
 */
package com.lorritix.pianostave.transform.find;

import com.lorritix.pianostave.utils.TypeUtils;

import java.util.ArrayList;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class JsonToString {
	public static ArrayList<String> toStringList(JSONArray jsonArray,
			String name) {
		ArrayList<String> stringList = new ArrayList<>();
		for (int i = 0; i < TypeUtils.getJsonArraySize(jsonArray); i++) {
			JSONObject itemJsonObject = TypeUtils.getJsonObject(jsonArray, i);
			stringList.add(TypeUtils.getJsonString(itemJsonObject, name));
		}
		return stringList;
	}

	public static ArrayList<String> toStringList(JSONArray jsonArray) {
		ArrayList<String> stringList = new ArrayList<>();
		for (int i = 0; i < TypeUtils.getJsonArraySize(jsonArray); i++) {
			stringList.add(TypeUtils.getJsonString(jsonArray, i));
		}
		return stringList;
	}

}
