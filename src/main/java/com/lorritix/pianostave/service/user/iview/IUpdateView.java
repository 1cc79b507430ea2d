/*
 * IView callbacks: updateSuccess receives a JSONObject, updateError receives a message.
 */
package com.lorritix.pianostave.service.user.iview;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface IUpdateView extends IView{

	void updateSuccess(JSONObject object);
	void updateError(String msg);
}
