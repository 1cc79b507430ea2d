/*
 * Callback pair for an ad feedback request: the server's JSON reply on success, or an error
 * message on failure.
 */
package com.lorritix.pianostave.iview.adfeedback;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface IAdfeedBackView extends IView {

    /**
     * @param response 服务器返回信息
     */
    void adfeedBackSuccess(JSONObject response);

    /**
     * @param message 错误原因
     */
    void adfeedBackError(String message);
}
