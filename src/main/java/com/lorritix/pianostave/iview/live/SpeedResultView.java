/*
 * Reports result feedback: the raw JSONObject on success, an error message on failure.
 */
package com.lorritix.pianostave.iview.live;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

/**
 * 结果反馈
 */

public interface SpeedResultView extends IView {
    public void SpeedResultSuccess(JSONObject jsonObject);

    public void SpeedResultError(String error);
}
