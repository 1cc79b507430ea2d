/*
 * Order detail read from a JSON object with capitalized keys such as OrderDate and TPrice. Values
 * are kept as Strings, prices and count included, and exposed through getters only.
 */
package com.lorritix.pianostave.bean;

import com.lorritix.pianostave.utils.TypeUtils;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

public class OrderDetailBean {

	private String orderDate;
	private String orderImg;
	private String description;
	private String uPrice;
	private String num;
	private String tPrice;

	/**
	 * Returns null when the text is not a JSON object.
	 */
	public static OrderDetailBean getOrderDetailBean(String json) {
		JSONObject jsonObject;
		try {
			// Unparsable text throws JSONException; other exception types are not caught here.
			jsonObject = JSONObject.fromObject(json);
		} catch (JSONException e) {
			return null;
		}
		// A JSON null, such as the text null, gives a null object rather than an exception, so it
		// is checked separately.
		if (jsonObject.isNullObject()) {
			return null;
		}
		OrderDetailBean orderDetailBean = new OrderDetailBean();
		orderDetailBean.orderDate = TypeUtils.getJsonString(jsonObject, "OrderDate");
		orderDetailBean.orderImg = TypeUtils.getJsonString(jsonObject, "OrderImg");
		orderDetailBean.description = TypeUtils.getJsonString(jsonObject, "Description");
		orderDetailBean.uPrice = TypeUtils.getJsonString(jsonObject, "UPrice");
		orderDetailBean.num = TypeUtils.getJsonString(jsonObject, "Num");
		orderDetailBean.tPrice = TypeUtils.getJsonString(jsonObject, "TPrice");
		return orderDetailBean;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public String getOrderImg() {
		return orderImg;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * The lowercase u and t after get match the field names uPrice and tPrice.
	 */
	public String getuPrice() {
		return uPrice;
	}

	public String getNum() {
		return num;
	}

	public String gettPrice() {
		return tPrice;
	}

}
