/*
 * Delivers the activity list already parsed into ActionInfo items, or an error message string when
 * the request fails.
 */
package com.lorritix.pianostave.iview.find;

import com.lorritix.pianostave.bean.ActionInfo;
import com.lorritix.pianostave.iview.IView;

import java.util.ArrayList;

/**
 * 活动列表
 */

public interface IActivityListView extends IView {
    public void activityListSuccess(ArrayList<ActionInfo> list);
    public void activityListError(String error);
}
