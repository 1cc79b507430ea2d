/*
 * IView callbacks: courseSuccess receives a JSONObject, courseError receives a message.
 */
package com.lorritix.pianostave.service.user.iview;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface ICourseView extends IView {
	void courseSuccess(JSONObject result);
	void courseError(String msg);

}
