/*
 * After a reconnect, success passes a parsed LiveRoomInfo and failure passes an error message
 * string.
 */
package com.lorritix.pianostave.iview.live;

import com.lorritix.pianostave.bean.LiveRoomInfo;
import com.lorritix.pianostave.iview.IView;

/**
 * 断线重连
 */

public interface IChatReconnectionView extends IView {
    public void chatReconnectionSuccess(LiveRoomInfo liveRoomInfo);

    public void chatReconnectionError(String error);
}
