/*
 * Binds an ILiveEndMessageView through init; liveRoom takes a room id string.
 */
package com.lorritix.pianostave.service.live;

import com.lorritix.pianostave.iview.live.ILiveEndMessageView;

public interface LiveEndMessageService {
   void  init(ILiveEndMessageView iLiveEndMessageView);
    void liveRoom(String roomId);

}
