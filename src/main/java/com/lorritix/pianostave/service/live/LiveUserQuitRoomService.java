/*
 * Binds an ILiveUserQuitRoomView through init; quitRoom takes an appointment id string.
 */
package com.lorritix.pianostave.service.live;

import com.lorritix.pianostave.iview.live.ILiveUserQuitRoomView;

public interface LiveUserQuitRoomService {
    void init(ILiveUserQuitRoomView iLiveUserQuitRoomView);

    void quitRoom(String appointmentid);
}
