package com.lorritix.pianostave.iview.live;

import com.lorritix.pianostave.bean.LiveShowInfo;
import com.lorritix.pianostave.iview.IView;

import java.util.ArrayList;

public interface IPlayBackListView extends IView {
    /**
     * Page, channelid, category and pageSize return with the list, so results can be matched to
     * requests.
     */
    public void playBackLisListSuccess(int page, int channelid, int category,
                                       int pageSize, ArrayList<LiveShowInfo> list);

    public void playBackLisListError(String error);
}
