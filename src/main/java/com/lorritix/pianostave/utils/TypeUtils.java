/*
 * Reads values from net.sf.json objects and arrays, and from lists and plain arrays, falling back
 * to a default when the container is null, the key or index is absent, or the value can't be read
 * as the wanted type. Overloads without a default pass null, -1 or false to the ones with one. The
 * varargs getters walk a key path through nested objects by calling the single-key object getter
 * at each level.
 */
package com.lorritix.pianostave.utils;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

public class TypeUtils {

	/**
	 * Only JSONException is caught here, so a value that can't be read as an object falls back to
	 * dft.
	 */
	public static JSONObject getJsonObject(JSONObject jsonObject,
			String keyString, JSONObject dft) {
		JSONObject localJsonObject = dft;
		try {
			if (jsonObject != null) {
				if (jsonObject.containsKey(keyString)) {

					localJsonObject = jsonObject.getJSONObject(keyString);
				}
			}
		} catch (JSONException e) {

		}
		return localJsonObject;
	}

	/**
	 * Walks the keys one level at a time and returns dft as soon as a step yields null, so
	 * {"a","b"} with "b" missing returns dft. With exactly one key dft isn't used and a missing
	 * key gives null; with no keys the input object itself comes back.
	 */
	public static JSONObject getJsonObject(JSONObject jsonObject,
			JSONObject dft, String... keys) {
		JSONObject localJsonObject = jsonObject;

		if (keys.length != 1) {
			for (int i = 0; i < keys.length; i++) {
				localJsonObject = getJsonObject(localJsonObject, keys[i]);
				if (localJsonObject == null) {
					return dft;
				}
			}
		} else {
			localJsonObject = getJsonObject(jsonObject, keys[0]);
		}
		return localJsonObject;
	}

	/**
	 * A call with a single String key binds to the fixed-arity overload below rather than this
	 * varargs one.
	 */
	public static JSONObject getJsonObject(JSONObject jsonObject,
			String... keys) {
		return getJsonObject(jsonObject, null, keys);
	}

	public static JSONObject getJsonObject(JSONObject jsonObject,
			String keyString) {
		return getJsonObject(jsonObject, keyString, null);
	}

	public static String getJsonString(JSONObject jsonObject, String keyString,
			String dft) {
		String result = dft;
		try {
			if (jsonObject != null) {
				if (jsonObject.containsKey(keyString)) {
					result = jsonObject.getString(keyString);
				}
			}
		} catch (JSONException e) {

		}
		return result;
	}

	public static String getJsonString(JSONObject jsonObject, String keyString) {
		return getJsonString(jsonObject, keyString, null);
	}

	/**
	 * Catching every Exception means a present but non-numeric value also yields dft.
	 */
	public static int getJsonInteger(JSONObject jsonObject, String keyString,
			int dft) {
		int result = dft;
		try {
			if (jsonObject != null) {
				if (jsonObject.containsKey(keyString)) {
					result = jsonObject.getInt(keyString);
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	public static boolean getJsonBoolean(JSONObject jsonObject,
			String keyString, boolean dft) {
		boolean result = dft;
		try {
			if (jsonObject != null) {
				if (jsonObject.containsKey(keyString)) {
					// A present key whose value isn't a boolean gives optBoolean's own false, not
					// dft.
					result = jsonObject.optBoolean(keyString);
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	public static boolean getJsonBoolean(JSONArray jsonArray, int index, boolean dft) {
		boolean result = dft;
		// Only an index equal to the size is short-circuited; other indexes are left to optBoolean
		// with dft.
		if(jsonArray==null||index==jsonArray.size()){
			return result;
		}
		try {
			result = jsonArray.optBoolean(index,dft);
		} catch (Exception e) {
		}
		return result;
	}
	public static boolean getJsonBoolean(JSONArray jsonArray, int index) {
		return getJsonBoolean(jsonArray, index, false);
	}
	public static long getJsonLong(JSONObject jsonObject, String keyString,
			long dft) {
		long result = dft;
		try {
			if (jsonObject != null) {
				if (jsonObject.containsKey(keyString)) {
					result = jsonObject.getLong(keyString);
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * -1 marks a missing value for the long and double overloads, as it does for integers.
	 */
	public static long getJsonLong(JSONObject jsonObject, String keyString) {
		return getJsonLong(jsonObject, keyString, -1);
	}

	public static double getJsonDouble(JSONObject jsonObject, String keyString) {
		return getJsonDouble(jsonObject, keyString, -1);
	}

	public static double getJsonDouble(JSONObject jsonObject, String keyString,
			double dft) {
		double result = dft;
		try {
			if (jsonObject != null) {
				if (jsonObject.containsKey(keyString)) {
					result = jsonObject.getDouble(keyString);
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	public static int getJsonInteger(JSONObject jsonObject, String keyString) {
		return getJsonInteger(jsonObject, keyString, -1);
	}

	public static boolean getJsonBoolean(JSONObject jsonObject, String keyString) {
		return getJsonBoolean(jsonObject, keyString, false);
	}

	public static JSONArray getJsonArray(JSONObject jsonObject, String keyString,
			JSONArray dft) {
		JSONArray jsonArray = dft;
		try {
			if (jsonObject != null) {
				if (jsonObject.containsKey(keyString)) {
					jsonArray = jsonObject.getJSONArray(keyString);
				}
			}
		} catch (JSONException e) {
		}
		return jsonArray;
	}

	/**
	 * 调用方法如： getJsonArray(jsonObject,(JSONArray)null,
	 *           new String[]{"json_a","json_b","list"});
	 * @param jsonObject
	 * @param dft
	 * @param keys
	 * @return
	 */
	public static JSONArray getJsonArray(JSONObject jsonObject, JSONArray dft,
			String... keys) {
		// Every key but the last must name a nested object, or dft is returned. The last key is
		// read as an array with dft, as in the example above, where "list" is the array inside
		// "json_a" and then "json_b".
		JSONArray localJsonArray = dft;
		if (keys.length != 1) {
			JSONObject localJsonObject = jsonObject;
			for (int i = 0; i < keys.length - 1; i++) {
				localJsonObject = getJsonObject(localJsonObject, keys[i]);
				if (localJsonObject == null) {
					return dft;
				}
			}
			localJsonArray = getJsonArray(localJsonObject, keys[keys.length-1], dft);
		} else {
			localJsonArray = getJsonArray(jsonObject, keys[0], dft);
		}
		return localJsonArray;
	}

	/**
	 * 调用方法如： getJsonArray(jsonObject, new String[]{"json_a","json_b","list"});
	 * @param jsonObject
	 * @param keys
	 * @return
	 */
	public static JSONArray getJsonArray(JSONObject jsonObject, String... keys) {
		return getJsonArray(jsonObject, null, keys);
	}

	public static JSONArray getJsonArray(JSONObject jsonObject, String keyString) {
		return getJsonArray(jsonObject, keyString, null);
	}

	public static JSONArray getJsonArray(JSONArray jsonArray, int index) {
		JSONArray localJsonArray = null;
		// Null comes back when the array is null, the index isn't below the size, or the element
		// isn't an array.
		if(jsonArray!=null&&jsonArray.size()>index){
			try {
				localJsonArray = jsonArray.optJSONArray(index);
			} catch (Exception e) {

			}
		}
		return localJsonArray;
	}

	public static int getJsonArraySize(JSONArray jsonArray) {
		return jsonArray == null ? 0 : jsonArray.size();
	}

	public static int getJsonArraySize(List jsonArray) {
		return jsonArray == null ? 0 : jsonArray.size();
	}

	/**
	 * Keys that are missing or not integers both read as -1, so two absent keys compare equal.
	 */
	public static boolean isEqualsJsonObjectInt(JSONObject jsonObject,
			String key1, String key2) {
		return (getJsonInteger(jsonObject, key1) == getJsonInteger(jsonObject,
				key2));
	}

	/**
	 * The guard only skips index == size; any other out-of-range index makes getInt throw, which
	 * is caught and gives dft. The same holds for the string and object overloads below.
	 */
	public static int getJsonInteger(JSONArray jsonArray, int index,
			int dft) {
		int result = dft;
		if(jsonArray!=null&&index!=jsonArray.size()){
			try {
				result = jsonArray.getInt(index);
			} catch (Exception e) {
			}
		}
		return result;
	}

	public static int getJsonInteger(JSONArray jsonArray, int index) {
		return getJsonInteger(jsonArray, index,-1);
	}

	public static String getJsonString(JSONArray jsonArray, int index,
			String dft) {
		String result = dft;
		if(jsonArray!=null&&index!=jsonArray.size()){
			try {
				result = jsonArray.getString(index);
			} catch (Exception e) {
			}
		}
		return result;
	}

	public static String getJsonString(JSONArray jsonArray, int index) {
		return getJsonString(jsonArray, index,null);
	}

	public static JSONObject getJsonObject(JSONArray jsonArray, int index,
			JSONObject dft) {
		JSONObject localJsonObject = dft;
		if(jsonArray!=null&&index!=jsonArray.size()){
			try {
				localJsonObject = jsonArray.getJSONObject(index);
			} catch (Exception e) {
			}
		}
		return localJsonObject;
	}
	public static JSONObject getJsonObject(JSONArray jsonArray, int index) {
		return getJsonObject(jsonArray, index,null);
	}

	public static <T> T getListObject(List<T> list, int index) {
		return getListObject(list, index,null);
	}

	/**
	 * As with the JSON arrays, an out-of-range index other than size throws
	 * IndexOutOfBoundsException inside get and yields dft.
	 */
	public static <T> T getListObject(List<T> list, int index,T dft) {
		T item = dft;
		if(list!=null&&index!=list.size()){
			try {
				item = list.get(index);
			} catch (Exception e) {
			}
		}
		return item;
	}


	/**
	 * 判断Object在数组里面的索引
	 * 
	 * @param objects
	 *            　数组
	 * @param object
	 *            数组里面的项
	 * @return 在数组里面的索引
	 */
	public static int getObjectInArrayIndex(Object[] objects, Object object) {
		// Returns the first position whose element equals object by object.equals, or -1 for a
		// null object, a null or empty array, or no match.
		int position = -1;
		try {
			if (object == null || objects == null || objects.length < 1) {
				return position;
			}
			for (int i = 0; i < objects.length; i++) {
				if (object.equals(objects[i])) {
					return position = i;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return position;
			} catch (Exception e2) {

			}
		}
		return position;
	}
	/**
	 * A null array or a negative index throws inside the try and yields dft.
	 */
	public static Object getObject(Object[] objects,int index,Object dft) {
		Object object = dft;
		try {
			if (objects.length > index) {
				object = objects[index];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
	/**
	 * Returns null for index -1, a null or empty list, or an index not below the size.
	 */
	public static <T> T getObject(List<T> listData,int index){
		T t = null;
		if(index != -1){
			if(listData != null && listData.size() > 0){
				if(listData.size() > index){
					t = listData.get(index);
				}
			}
		}
		return t;
	}
	public static int getListSize(List listData){
		return listData==null?0:listData.size();
	}
}
