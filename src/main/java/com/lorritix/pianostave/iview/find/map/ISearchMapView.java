package com.lorritix.pianostave.iview.find.map;

import com.lorritix.pianostave.bean.PianoMapInfo;
import com.lorritix.pianostave.iview.IView;

import java.util.ArrayList;

/**
 * 搜索场馆
 */

public interface ISearchMapView extends IView {
    public void searchListSuccess(ArrayList<PianoMapInfo> list);

    /**
     * The error callback carries an int error code, state, alongside the message string.
     */
    public void searchListError(String error, int state);
}
