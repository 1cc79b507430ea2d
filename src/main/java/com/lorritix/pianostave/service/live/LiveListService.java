/*
 * Binds an ILiveListView through init; liveList takes a page index and a page size.
 */
package com.lorritix.pianostave.service.live;

import com.lorritix.pianostave.iview.live.ILiveListView;

public interface LiveListService {
    void init(ILiveListView iLiveListView);

    void liveList(int pageIndex, int pageSize);
}
