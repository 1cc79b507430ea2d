/*
 * Delivers live share info as a raw JSONObject on success, or an error message string.
 */
package com.lorritix.pianostave.iview.live;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

/**
 * 分享信息接口
 */

public interface IShareInfoView extends IView {
    public void liveShareInfoSuccess(JSONObject jsonObject);

    public void liveShareInfoError(String error);
}
