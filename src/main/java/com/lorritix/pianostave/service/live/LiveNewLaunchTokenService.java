package com.lorritix.pianostave.service.live;

import com.lorritix.pianostave.iview.live.ILiveNewLaunchTokenView;

public interface LiveNewLaunchTokenService {
    void init(ILiveNewLaunchTokenView iLiveNewLaunchTokenView);

    void liveNewLaunchToken(String appointmentname, int type, String defaultlocation, String sdate, String stime, String coverimgpath);
}
