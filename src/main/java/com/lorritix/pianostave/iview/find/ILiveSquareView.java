/*
 * Delivers the live list as parsed LiveShowInfo items on success, or an error message string on
 * failure.
 */
package com.lorritix.pianostave.iview.find;

import com.lorritix.pianostave.bean.LiveShowInfo;
import com.lorritix.pianostave.iview.IView;

import java.util.ArrayList;

/**
 * 直播列表实现
 */

public interface ILiveSquareView extends IView {
    public void liveSquareListSuccess(ArrayList<LiveShowInfo> list);

    public void liveSquareListError(String error);
}
