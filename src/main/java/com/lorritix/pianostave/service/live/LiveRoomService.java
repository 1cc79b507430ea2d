/*
 * Binds an ILiveRoomView through init; liveRoom takes no arguments.
 */
package com.lorritix.pianostave.service.live;

import com.lorritix.pianostave.iview.live.ILiveRoomView;

public interface LiveRoomService {
    void init(ILiveRoomView iLiveRoomView);

    void liveRoom();
}
