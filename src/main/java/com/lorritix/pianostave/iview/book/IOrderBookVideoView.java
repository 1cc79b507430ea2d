/*
 * Callback pair for reserving a book video: the server's JSON result on success, or an error
 * message on failure.
 */
package com.lorritix.pianostave.iview.book;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface IOrderBookVideoView extends IView {
    /**
     * 预定成功
     */
    void orderBookVideoSuccess(JSONObject result);

    /**
     * 预定失败
     */
    void orderBookVideoError(String message);
}
