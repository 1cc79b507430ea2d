/*
 * Delivers the local test room list as a raw JSONObject, or an error message.
 */
package com.lorritix.pianostave.iview.live;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

/**
 * 本地测试房间列表
 */

public interface ILocalChatView extends IView {
    public void localChatSuccess(JSONObject jsonObject);

    public void localChatError(String error);
}
