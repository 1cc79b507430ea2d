/*
 * Requests live speed-detection data from the remote service on a background thread and passes the
 * resulting JSON or error to the view stored by init. The request carries a seconds timestamp, a
 * fixed host id, a fixed platform value and a sign computed over them.
 */
package com.lorritix.pianostave.service.live.impl;

import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.live.ITestSpeedView;
import com.lorritix.pianostave.service.live.TestSpeedService;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

/**
 * 获取直播测速信息
 */
@EBean
public class TestSpeedServiceImpl implements TestSpeedService {

    /**
     * Set by init; it must be set before textSpeed runs, because the callbacks and the catch block
     * both use it.
     */
    ITestSpeedView iTestSpeedView;
    @Override
    public void init(ITestSpeedView iTestSpeedView) {
        this.iTestSpeedView = iTestSpeedView;
    }
    @Background
    @Override
    public void textSpeed() {
        try {
            LogUtils.println("TestSpeedServiceImplisinit");
            Map<String, String> params = new HashMap<>();

            Calendar calendar = Calendar.getInstance();
            long time = calendar.getTimeInMillis() / 1000;
            params.put("roomhostid", "0");
            params.put("fun", "GetLiveSpeedDetection");
            params.put("time", time + "");
            params.put("platform", 3 + "");
            // The sign is computed from the entries already in the map, so it must be added last;
            // any key added afterwards would not be covered by it.
            params.put("sign", EncryptionMD5.postMd5(params));
            HttpUtils_2.post("http://api.pianoservice.example//hosttool/LiveShow/GetLiveSpeedDetection", params,
                    new BaseView(iTestSpeedView) {
                // Both callbacks forward straight to the view without checking isResponseResult,
                // unlike the catch block below.
                @Override
                public void responseSuccess(JSONObject jsonObject) {
                    LogUtils.println("===="+jsonObject);
                    iTestSpeedView.TestSpeedSuccess(jsonObject);
                }

                @Override
                public void responseError(String error) {
                    LogUtils.println("===="+error);
                    iTestSpeedView.TestSpeedError(error);
                }
            });
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            if (iTestSpeedView.isResponseResult()) {
                iTestSpeedView.TestSpeedError("\u6570\u636e\u5f02\u5e38,\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc");
            }
        }
    }
}
