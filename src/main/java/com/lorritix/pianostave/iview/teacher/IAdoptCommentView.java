/*
 * Callbacks reporting whether adopting a comment succeeded, with a JSONObject, or failed, with a
 * message.
 */
package com.lorritix.pianostave.iview.teacher;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

/** 老师采纳功能
 * 
 * 
 */
public interface IAdoptCommentView extends IView {

	void adoptCommentSuccess(JSONObject jsonObject);

	void adoptCommentError(String msg);

}
