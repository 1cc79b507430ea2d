/*
 * IView callbacks: success receives the JSON object, error receives a message string.
 */
package com.lorritix.pianostave.service.user.iview;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface IRegisteredView extends IView{

	void registeredSuccess(JSONObject object);
	void registeredError(String msg);
}
