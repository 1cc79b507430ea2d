/*
 * Success and error callbacks for the login page request: a JSONObject on success, a message
 * otherwise.
 */
package com.lorritix.pianostave.iview.other;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

/** 登录相关
 * 
 * 
 */
public interface ILoginPageView extends IView {
	
	void loginPageSuccess(JSONObject jsonObject);
	
	void loginPageError(String msg);

}
