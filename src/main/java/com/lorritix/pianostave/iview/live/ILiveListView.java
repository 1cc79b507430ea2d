package com.lorritix.pianostave.iview.live;

import com.lorritix.pianostave.bean.LiveShowInfo;
import com.lorritix.pianostave.iview.IView;

import java.util.ArrayList;

/**
 * 直播间列表
 */

public interface ILiveListView extends IView {
    /**
     * Page, channelId and pageSize return with the list, so a result can be matched to its
     * request.
     */
    public void liveListSuccess(int page, int channelId, int pageSize, int allnumber,
                                ArrayList<LiveShowInfo> list);

    public void liveListError(String error);
}
