/*
 * Version-check callbacks: a JSONObject on success, a message string on error.
 */
package com.lorritix.pianostave.iview.version;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface ICheckingVersionView extends IView {
	void checkingVersionSuccess(JSONObject jsonObject);

	void checkingVersionError(String msg);
}
