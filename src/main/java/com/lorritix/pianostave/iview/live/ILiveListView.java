package com.lorritix.pianostave.iview.live;

import com.lorritix.pianostave.bean.LiveShowInfo;
import com.lorritix.pianostave.iview.IView;

import java.util.ArrayList;

/**
 * 直播间列表
 */

public interface ILiveListView extends IView {
    /**
     * The response's total item count, total page count, current page index and page size
     * return with the list.
     */
    public void liveListSuccess(int allDataCount, int allPageCount, int currentPageIndex, int pageSize,
                                ArrayList<LiveShowInfo> list);

    public void liveListError(String error);
}
