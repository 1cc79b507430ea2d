/*
 * testSpeedUploadProgress passes a double progress value, and the upload test result arrives as a
 * raw JSONObject or an error message.
 */
package com.lorritix.pianostave.iview.live;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

/**
 * 上传速度测试
 */

public interface ITestSpeedUploadView extends IView {
    public void testSpeedUploadSuccess(JSONObject jsonObject);

    public void testSpeedUploadError(String error);

    public void testSpeedUploadProgress(double uploadProgress);
}
