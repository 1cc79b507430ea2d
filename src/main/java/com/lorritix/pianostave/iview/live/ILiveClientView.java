/*
 * Chat traffic arrives through four callbacks: parsed ChatInfo messages, raw string responses
 * tagged with cmdid, a userheadUrl map with cmd and isNow, and a bare reconnection signal.
 */
package com.lorritix.pianostave.iview.live;

import com.lorritix.pianostave.bean.ChatInfo;
import com.lorritix.pianostave.iview.IView;

import java.util.HashMap;

/**
 * 聊天服务通讯接口
 */

public interface ILiveClientView extends IView {
    public void notifyChatHandler(ChatInfo chatMessageInfo);

    public void notifyChatResponse(String result, int cmdid);

    public void notifyUserHeadChange(HashMap<String, String> userheadUrl,
                                     int cmd, boolean isNow);

    public void chatReconnection();
}
