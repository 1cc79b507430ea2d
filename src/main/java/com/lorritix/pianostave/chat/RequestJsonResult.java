/*
 * Callback for requests whose reply arrives as a parsed JSON object.
 */
package com.lorritix.pianostave.chat;

import org.json.JSONObject;

public interface RequestJsonResult extends RequestResult{

	public void requestJsonSuccess(Object object,JSONObject json);
}
