/*
 * Turns server and social-login response text into beans, string arrays or lists with org.json.
 * Each static method parses its own input and shares no state with the others. When a
 * JSONException occurs, the method logs it through LogUtils.outException and returns null. Keys
 * that are missing but guarded by contains or has instead leave an empty or partly filled result.
 * Callers therefore need to tell a null result (the text could not be parsed as expected) apart
 * from an empty one.
 */
package com.lorritix.pianostave.service;

import android.util.Base64;

import com.lorritix.pianostave.bean.ExchangeRecord;
import com.lorritix.pianostave.bean.ShoppingInfo;
import com.lorritix.pianostave.bean.SinaUserInfo;
import com.lorritix.pianostave.bean.TaskInfo;
import com.lorritix.pianostave.bean.TencentUserInfo;
import com.lorritix.pianostave.bean.UserInfo;
import com.lorritix.pianostave.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJson {

	/**
	 * Fills whichever of three key groups is present: a token response, an error response, or a
	 * profile response. A profile's "id" overwrites any uid taken from a token response. Within a
	 * group every key is required, so a group with a missing key makes the whole result null.
	 */
	public static SinaUserInfo parseSinaUserInfo(String sinaUserInfo) {
		SinaUserInfo info = new SinaUserInfo();
		try {
			JSONObject jObject = new JSONObject(sinaUserInfo);
			if (jObject.has("access_token")) {
				info.access_token = jObject.getString("access_token");
				info.expires_in = jObject.getString("expires_in");
				info.remind_in = jObject.getString("remind_in");
				info.uid = jObject.getString("uid");
			}
			if (jObject.has("error")) {
				info.error = jObject.getString("error");
				info.error_code = jObject.getString("error_code");
			}
			if (jObject.has("screen_name")) {
				info.screen_name = jObject.getString("screen_name");
				info.avatar_large = jObject.getString("avatar_large");
				info.uid = jObject.getString("id");
			}

		} catch (JSONException e) {
			info = null;
			LogUtils.outException(e);
		}
		return info;
	}

	public static TencentUserInfo parseTencentUserInfo(String userInfo) {
		TencentUserInfo wUserInfo = new TencentUserInfo();
		try {
			String[] tokens;
			// The token response is read as a query string such as
			// "access_token=abc&expires_in=7776000". The value is the text after "access_token="
			// in the segment that contains it.
			if (userInfo.contains("access_token")) {
				tokens = userInfo.split("&");
				for (int i = 0; i < tokens.length; i++) {
					if (tokens[i].contains("access_token")) {
						wUserInfo.access_token = tokens[i].split("access_token=")[1];

					}
				}
			}
			if (userInfo.contains("openid")) {
				// The openid response is split around "callback". The segment holding openid then
				// loses its first character and its last three characters, because newstr ends at
				// temp.length()-1 and temp is already two characters shorter than the segment. For
				// example, ( {"openid":"x"} ); becomes  {"openid":"x"}, and the JSON parser
				// accepts the leading space.
				tokens = userInfo.split("callback");
				for (int i = 0; i < tokens.length; i++) {
					if (tokens[i].contains("openid")) {
						String temp = (String) tokens[i]
								.subSequence(1, tokens[i].length() - 1);
						String newstr = (String) tokens[i].subSequence(1,
								temp.length() - 1);
						JSONObject jObject = new JSONObject(newstr);
						wUserInfo.client_id = jObject.getString("client_id");
						wUserInfo.openid = jObject.getString("openid");
					}
				}
			}
			// The profile response is plain JSON, so the whole string is parsed, unlike the two
			// branches above.
			if (userInfo.contains("nickname")) {
				JSONObject jObject = new JSONObject(userInfo);
				wUserInfo.nickname = jObject.getString("nickname");
				wUserInfo.figureurl_qq_2 = jObject.getString("figureurl_qq_2");
			}
		} catch (JSONException e) {
			wUserInfo = null;
			LogUtils.outException(e);
		}
		return wUserInfo;
	}

	public static UserInfo parseUserInfo(String userInfo) {
		UserInfo info = new UserInfo();
		try {
			JSONObject jObject = new JSONObject(userInfo);
			info.setState(jObject.getString("state"));
			info.setMessage(jObject.getString("message"));
			// "data" is read as a string. An empty value means the response carries no account,
			// and the result then keeps only state and message. Otherwise getString returns the
			// nested object's JSON text, which is parsed again here.
			String dataString = jObject.getString("data");
			if (!dataString.equals("")) {
				JSONObject jDataObject = new JSONObject(dataString);
				info.setAccountid(jDataObject.getString("accountid"));
				info.setAccountName(jDataObject.getString("accountName"));
				info.setToken(jDataObject.getString("token"));
				info.setIsVerify(jDataObject.getString("IsVerify"));
				info.setUavatar(jDataObject.getString("uavatar"));
				info.setFirstLogin(jDataObject.getString("isFirstLogin"));
				info.setGoldbean(jDataObject.getString("goldbean"));
				info.setInviteCode(jDataObject.getString("inviteCode"));
				info.setPermissions(jDataObject.getString("permissions"));
			}
		} catch (JSONException e) {
			info = null;
			LogUtils.outException(e);
		}
		return info;
	}

	/**
	 * Returns the state in slot 0 and the message in slot 1.
	 */
	public static String[] parsePhoneCheckCode(String checkCode) {
		String[] infoArray = new String[2];
		try {
			JSONObject jObject = new JSONObject(checkCode);
			infoArray[0] = jObject.getString("state");
			infoArray[1] = jObject.getString("message");
		} catch (JSONException e) {
			infoArray = null;
			LogUtils.outException(e);
		}
		return infoArray;
	}

	/**
	 * "data" holds Base64 text that is decoded into image bytes. When the value is empty, decoding
	 * is skipped and the zero-length array from getBytes is returned, not null.
	 */
	public static byte[] parseCheckCodeImage(String imageInfo) {
		byte[] imageArray = null;
		try {
			JSONObject obj = new JSONObject(imageInfo);
			String dataStr = obj.getString("data");
			imageArray = dataStr.getBytes();
			if (!dataStr.equals("")) {
				imageArray = Base64.decode(imageArray, Base64.DEFAULT);
			}
		} catch (JSONException e) {
			imageArray = null;
			LogUtils.outException(e);
		}
		return imageArray;
	}

	public static UserInfo parseFindPwdInfo(String data) {
		UserInfo info = new UserInfo();
		try {
			JSONObject obj = new JSONObject(data);
			// state is read twice. getInt accepts either a number or a numeric string such as "1",
			// and any other value makes the whole result null.
			info.setIntState(obj.getInt("state"));
			info.setState(obj.getString("state"));
			info.setMessage(obj.getString("message"));
			info.setData(obj.getString("data"));
			info.setRemark(obj.getString("remark"));
		} catch (JSONException e) {
			info = null;
			LogUtils.outException(e);
		}
		return info;
	}

	/**
	 * Returns the post's created_at value. It returns null both when that key text is absent and
	 * when parsing fails, so callers cannot tell these cases apart.
	 */
	public static String parseSinaWeiboResult(String result) {
		String shareResult = null;
		try {
			if (result.contains("created_at")) {
				JSONObject obj = new JSONObject(result);
				shareResult = obj.getString("created_at");
			}
		} catch (JSONException e) {
			shareResult = null;
			LogUtils.outException(e);
		}
		return shareResult;
	}

	/**
	 * Slots hold msg, errcode and imgurl in that order. When "msg" does not appear, the array of
	 * three nulls is returned instead of null.
	 */
	public static String[] parseTencentWeiboResult(String result) {
		String[] temp = new String[3];
		try {
			if (result.contains("msg")) {
				JSONObject obj = new JSONObject(result);
				temp[0] = obj.getString("msg");
				temp[1] = obj.getString("errcode");
				temp[2] = obj.getString("imgurl");
			}
		} catch (JSONException e) {
			temp = null;
			LogUtils.outException(e);
		}
		return temp;
	}

	public static ArrayList<ShoppingInfo> parseShoppingCenterData(String json) {
		ArrayList<ShoppingInfo> arrayList = new ArrayList<ShoppingInfo>();
		try {

			// This is a substring test, so "data" appearing anywhere in the text passes it. If the
			// parsed "data" is not an array, getJSONArray throws and the result is null.
			if (json.contains("data")) {
				JSONObject jObject = new JSONObject(json);
				JSONArray jArray = jObject.getJSONArray("data");

				for (int i = 0; i < jArray.length(); i++) {
					ShoppingInfo info = new ShoppingInfo();
					JSONObject jInnerObject = jArray.getJSONObject(i);
					info.setGoodsID(jInnerObject.getString("GoodsID"));
					info.setGoodsDesc(jInnerObject.getString("GoodsDesc"));
					info.setGoodsImg(jInnerObject.getString("GoodsImg"));
					info.setGoodsPrice(jInnerObject.getString("GoodsPrice"));
					info.setStatus(jInnerObject.getInt("Status"));
					info.setIsReal(jInnerObject.getBoolean("IsReal"));
					info.setGoodsName(jInnerObject.getString("GoodsName"));
					// The fields from here down are optional. A key that is absent or set to JSON
					// null leaves the bean's own default untouched, whereas a missing field above
					// this point makes the whole list null.
					if (jInnerObject.has("GoodsBuyType")
							&& !jInnerObject.isNull("GoodsBuyType")) {
						info.setGoodsBuyType(jInnerObject
								.getInt("GoodsBuyType"));
					}
					if (jInnerObject.has("GoodsBuyMax")
							&& !jInnerObject.isNull("GoodsBuyMax")) {
						info.setGoodsBuyMax(jInnerObject.getInt("GoodsBuyMax"));
					}
					if (jInnerObject.has("GoodsNum")
							&& !jInnerObject.isNull("GoodsNum")) {
						info.setGoodsNum(jInnerObject.getInt("GoodsNum"));
					}
					if (jInnerObject.has("GoodsBTime")
							&& !jInnerObject.isNull("GoodsBTime")) {
						info.setGoodsBTime(jInnerObject.getString("GoodsBTime"));
					}
					if (jInnerObject.has("GoodsETime")
							&& !jInnerObject.isNull("GoodsETime")) {
						info.setGoodsETime(jInnerObject.getString("GoodsETime"));
					}
					arrayList.add(info);
				}
			}
		} catch (JSONException e) {
			arrayList = null;
			LogUtils.outException(e);
		}
		return arrayList;
	}

	/**
	 * Builds one TaskInfo per element of the "data" array. StartTime and EndTime are read as
	 * longs, and every listed key is required.
	 */
	public static ArrayList<TaskInfo> parseTaskCenterData(String json) {
		ArrayList<TaskInfo> infoArrayList = new ArrayList<TaskInfo>();
		try {
			if (json.contains("data")) {
				JSONObject jObject = new JSONObject(json);
				JSONArray jArray = jObject.getJSONArray("data");
				for (int i = 0; i < jArray.length(); i++) {
					TaskInfo info = new TaskInfo();
					JSONObject object = jArray.getJSONObject(i);
					info.setDescLink(object.getString("DescLink"));
					info.setDetailDesc(object.getString("DetailDesc"));
					info.setEndTime(object.getLong("EndTime"));
					info.setID(object.getString("ID"));
					info.setStartTime(object.getLong("StartTime"));
					info.setTaskDesc(object.getString("TaskDesc"));
					info.setTaskReward(object.getString("TaskReward"));
					info.setTaskMode(object.getInt("TaskMode"));
					infoArrayList.add(info);
				}
			}
		} catch (JSONException e) {
			infoArrayList = null;
			LogUtils.outException(e);
		}
		return infoArrayList;
	}

	/**
	 * Returns state, message and remark in slots 0 to 2.
	 */
	public static String[] parseChangeNameResult(String result) {
		String[] chagneName = new String[3];
		try {
			JSONObject obj = new JSONObject(result);
			chagneName[0] = obj.getString("state");
			chagneName[1] = obj.getString("message");
			chagneName[2] = obj.getString("remark");
		} catch (JSONException e) {
			chagneName = null;
			LogUtils.outException(e);
		}
		return chagneName;
	}

	public static ArrayList<ExchangeRecord> parseExchangeRecordData(
			String result) {
		ArrayList<ExchangeRecord> infoList = new ArrayList<ExchangeRecord>();
		try {
			if (result.contains("data")) {
				JSONObject obj = new JSONObject(result);
				JSONArray array = obj.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					ExchangeRecord info = new ExchangeRecord();
					JSONObject recordObject = array.getJSONObject(i);
					// The prices and counts are read as strings and then converted. getString also
					// turns a JSON number into text, so 12 becomes "12" and then 12.
					info.setTPrice(Integer.parseInt(recordObject.getString("TPrice")));
					info.setNum(Integer.parseInt(recordObject.getString("Num")));
					info.setAccountID(recordObject.getString("AccountID"));
					info.setOrderID(recordObject.getString("OrderID"));
					info.setType(recordObject.getString("Type"));
					info.setUPrice(Integer.parseInt(recordObject.getString("UPrice")));
					info.setOrderName(recordObject.getString("OrderName"));
					// CreateDate is read as a long, like the task times.
					info.setCreateDate(recordObject.getLong("CreateDate"));
					infoList.add(info);
				}
			}
		} catch (JSONException e) {
			infoList = null;
			LogUtils.outException(e);
		}
		return infoList;
	}

	/**
	 * Collects the "Code" of each element of the "data" array. A null json gives an empty list,
	 * while malformed text gives null.
	 */
	public static ArrayList<String> getHotCityList(String json) {
		ArrayList<String> list = new ArrayList<String>();
		if (json != null) {
			try {
				JSONObject jObject = new JSONObject(json);
				JSONArray jArray = jObject.getJSONArray("data");
				if (jArray.length() > 0) {
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject cityObject = jArray.getJSONObject(i);
						list.add(cityObject.getString("Code"));
					}
				}
			} catch (JSONException e) {
				list = null;
				LogUtils.outException(e);
			}
		}
		return list;
	}
}
