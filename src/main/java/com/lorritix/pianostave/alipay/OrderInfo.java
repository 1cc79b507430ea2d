/*
 * parse copies eight values from the server's JSON into fields, with "" as each key's fallback.
 * getOrderInfo then writes them out quoted, in a fixed order, followed by the signature.
 */
package com.lorritix.pianostave.alipay;

import com.lorritix.pianostave.utils.JsonUtils;
import com.lorritix.pianostave.utils.TypeUtils;

import java.net.URLEncoder;

import net.sf.json.JSONObject;

/**
 * The Alipay order the server made and signed (the "data" of the recharge order reply, keys named
 * as Alipay's mobile.securitypay.pay parameters).
 */
public class OrderInfo {

	private String partner;
	private String sellerId;
	private String outTradeNo;
	private String subject;
	private String body;
	private String totalFee;
	private String notifyUrl;
	private String sign;

	/**
	 * Reads keys in Alipay's snake_case form, e.g. out_trade_no into outTradeNo.
	 */
	public static OrderInfo parse(String data) {
		JSONObject object = JsonUtils.getJsonObject(data);
		OrderInfo orderInfo = new OrderInfo();
		orderInfo.partner = TypeUtils.getJsonString(object, "partner", "");
		orderInfo.sellerId = TypeUtils.getJsonString(object, "seller_id", "");
		orderInfo.outTradeNo = TypeUtils.getJsonString(object, "out_trade_no", "");
		orderInfo.subject = TypeUtils.getJsonString(object, "subject", "");
		orderInfo.body = TypeUtils.getJsonString(object, "body", "");
		orderInfo.totalFee = TypeUtils.getJsonString(object, "total_fee", "");
		orderInfo.notifyUrl = TypeUtils.getJsonString(object, "notify_url", "");
		orderInfo.sign = TypeUtils.getJsonString(object, "sign", "");
		return orderInfo;
	}

	/**
	 * The order string PayTask.pay takes: the signed pairs in Alipay's order, then sign and sign_type.
	 */
	public static String getOrderInfo(OrderInfo orderInfo) {
		// Each value is wrapped in double quotes and joined with &. service, payment_type and
		// _input_charset are fixed, so total_fee "0.01" appears as total_fee="0.01" ahead of them.
		String content = "partner=\"" + orderInfo.partner + "\""
				+ "&seller_id=\"" + orderInfo.sellerId + "\""
				+ "&out_trade_no=\"" + orderInfo.outTradeNo + "\""
				+ "&subject=\"" + orderInfo.subject + "\""
				+ "&body=\"" + orderInfo.body + "\""
				+ "&total_fee=\"" + orderInfo.totalFee + "\""
				+ "&notify_url=\"" + orderInfo.notifyUrl + "\""
				+ "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"";
		// Only the signature is URL-encoded, so characters such as + and = survive; the
		// one-argument encode uses the platform default charset.
		return content + "&sign=\"" + URLEncoder.encode(orderInfo.sign) + "\"&sign_type=\"RSA\"";
	}
}
