/*
 * Binds an IPlayBackListView through init; livePlaybackList takes a page index and a page size.
 */
package com.lorritix.pianostave.service.live;

import com.lorritix.pianostave.iview.live.IPlayBackListView;

public interface LivePlaybackService {
    void init(IPlayBackListView iPlayBackListView);

    void livePlaybackList(int pageIndex, int pageSize);
}
