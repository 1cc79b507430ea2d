/*
 * Binds an ILiveNewLaunchTokenView through init; liveNewLaunchToken takes a host id, an int
 * videoClarity, a share title and description, and ScreenMode and CameraMode strings.
 */
package com.lorritix.pianostave.service.live;

import com.lorritix.pianostave.iview.live.ILiveNewLaunchTokenView;

public interface LiveNewLaunchTokenService {
    void init(ILiveNewLaunchTokenView iLiveNewLaunchTokenView);

    void liveNewLaunchToken(String roomhostid, int videoClarity, String ShareTitle, String ShareH5Desc, String ScreenMode, String CameraMode);
}
