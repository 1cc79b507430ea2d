/*
 * Builds a holder from a JSON reply: getWxPayResult takes the "data" object and copies its eight
 * fields out as strings, and the getters only hand them back. No setters exist, so the values stay
 * as parsed.
 */
package com.lorritix.pianostave.wxpay;

import com.lorritix.pianostave.utils.JsonUtils;
import com.lorritix.pianostave.utils.TypeUtils;

import net.sf.json.JSONObject;

/**
 * The WeChat Pay request the server prepared: the "data" of the recharge order reply, keys named as
 * WeChat's app pay parameters, plus the server's orderid.
 */
public class WXPayResult {

	private String orderid;
	private String appid;
	private String noncestr;
	/**
	 * Holds the "package" key, because package is a Java keyword and cannot be a field name.
	 */
	private String wxPackage;
	private String partnerid;
	private String prepayid;
	private String sign;
	/**
	 * Read as a string and never turned into a number here.
	 */
	private String timestamp;

	public static WXPayResult getWxPayResult(String result) {
		// Values are taken as TypeUtils returns them; nothing here checks that any key is present.
		JSONObject data = TypeUtils.getJsonObject(JsonUtils.getJsonObject(result), "data");
		WXPayResult wxPayResult = new WXPayResult();
		wxPayResult.orderid = TypeUtils.getJsonString(data, "orderid");
		wxPayResult.appid = TypeUtils.getJsonString(data, "appid");
		wxPayResult.noncestr = TypeUtils.getJsonString(data, "noncestr");
		wxPayResult.wxPackage = TypeUtils.getJsonString(data, "package");
		wxPayResult.partnerid = TypeUtils.getJsonString(data, "partnerid");
		wxPayResult.prepayid = TypeUtils.getJsonString(data, "prepayid");
		wxPayResult.sign = TypeUtils.getJsonString(data, "sign");
		wxPayResult.timestamp = TypeUtils.getJsonString(data, "timestamp");
		return wxPayResult;
	}

	public String getOrderid() {
		return orderid;
	}

	public String getAppid() {
		return appid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getWxPackage() {
		return wxPackage;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getSign() {
		return sign;
	}

	public String getTimestamp() {
		return timestamp;
	}
}
