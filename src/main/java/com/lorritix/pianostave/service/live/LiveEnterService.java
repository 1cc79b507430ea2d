/*
 * Binds an ILiveEnterView through init; enteRoomrLive takes a room id.
 */
package com.lorritix.pianostave.service.live;

import com.lorritix.pianostave.iview.live.ILiveEnterView;

public interface LiveEnterService {
    void init(ILiveEnterView liveEnterView);

    void enteRoomrLive(String roomId);
}
