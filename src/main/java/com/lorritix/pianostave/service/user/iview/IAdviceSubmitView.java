/*
 * IView callbacks: the JSON result is delivered on success, a message string on error.
 */
package com.lorritix.pianostave.service.user.iview;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface IAdviceSubmitView extends IView {

	void adviceSubmitSuccess(JSONObject result);
	void adviceSubmitError(String msg);
}
