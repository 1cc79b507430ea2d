/*
 * Success and error callbacks for submitting an amend-bug request; success passes a JSONObject.
 */
package com.lorritix.pianostave.iview.other;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

/** 修复bug
 * 
 * 
 */
public interface IAmendBugView extends IView {
	
	void submitAmendBugSuccess(JSONObject jsonObject);
	
	void submitAmendBugError(String msg);

}
