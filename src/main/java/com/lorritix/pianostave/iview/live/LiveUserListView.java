/*
 * Delivers the live audience count as a raw JSONObject, or an error message on failure.
 */
package com.lorritix.pianostave.iview.live;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

/**
 * 获取直播人员数量
 */

public interface LiveUserListView extends IView {
    public void LiveUserListSuccess(JSONObject jsonObject);

    public void LiveUserListError(String error);
}
