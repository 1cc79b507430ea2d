/*
 * Reports the speed test result: the raw JSONObject on success, an error message on failure.
 */
package com.lorritix.pianostave.iview.live;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

/**
 * 结果测试
 */

public interface ITestSpeedView extends IView {
    public void TestSpeedSuccess(JSONObject jsonObject);

    public void TestSpeedError(String error);
}
