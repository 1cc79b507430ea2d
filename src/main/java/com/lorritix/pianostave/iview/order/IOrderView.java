/*
 * Success and error callbacks for adding an order and for going offline; successes carry a
 * JSONObject, errors a message string.
 */
package com.lorritix.pianostave.iview.order;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

/**
 * 
 * 订单相关
 * 
 */
public interface IOrderView extends IView {

	/**
	 * 添加订单成功后回调
	 * 
	 * @param jsonObject
	 */
	void addOrderSuccess(JSONObject jsonObject);

	void addOrderError(String msg);

	void offlineSuccess(JSONObject jsonObject);

	void offlineError(String msg);

}
