/*
 * Binds an ILiveEnterReplayView through init; enterReplay takes an episode number as a string.
 */
package com.lorritix.pianostave.service.live;

import com.lorritix.pianostave.iview.live.ILiveEnterReplayView;

public interface LiveEndEnterReplayService {
    void init(ILiveEnterReplayView iLiveEnterReplayView);

    void enterReplay(String episodeNo);
}
