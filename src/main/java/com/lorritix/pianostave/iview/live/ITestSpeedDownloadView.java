/*
 * testSpeedDownloadProgress passes a double progress value, and the download test result arrives
 * as a raw JSONObject or an error message.
 */
package com.lorritix.pianostave.iview.live;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

/**
 * 下载速度测试
 */

public interface ITestSpeedDownloadView extends IView {
    public void testSpeedDownloadSuccess(JSONObject jsonObject);

    public void testSpeedDownloadError(String error);

    public void testSpeedDownloadProgress(double downloadProgress);
}
