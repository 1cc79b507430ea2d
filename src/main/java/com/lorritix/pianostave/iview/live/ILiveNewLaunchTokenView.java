/*
 * Success delivers a parsed LiveRoomInfoPush for the new launch token, and failure delivers an
 * error message string.
 */
package com.lorritix.pianostave.iview.live;

import com.lorritix.pianostave.bean.LiveRoomInfoPush;
import com.lorritix.pianostave.iview.IView;

public interface ILiveNewLaunchTokenView extends IView {
    public void liveNewLaunchTokenSuccess(LiveRoomInfoPush liveRoomInfoPush);

    public void liveNewLaunchTokenError(String error);
}
