/*
 * IView callbacks: success receives a JSONObject, and error receives a message string.
 */
package com.lorritix.pianostave.service.user.iview;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface IAppendShopView extends IView {

	void appendShopSuccess(JSONObject result);
	void appendShopError(String msg);
}
