/*
 * Asks the live server to enter a room on a background thread and delivers the reply to the view
 * stored by init. enteRoomrLive first gets an operation count from the view, then builds a signed
 * map with the account id, token, time, platform and RoomId, and posts it with an
 * OperatingBaseView. The callbacks pass the JSON to liveEnterSuccess or the error text to
 * liveEnterError. Each check on whether to deliver a result uses the count captured at the start
 * of the call.
 */
package com.lorritix.pianostave.service.live.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.OperatingBaseView;
import com.lorritix.pianostave.iview.live.ILiveEnterView;
import com.lorritix.pianostave.service.live.LiveEnterService;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class LiveEnterRoomServiceImpl implements LiveEnterService {

    /**
     * The only target for results and the source of operation counts; init must set it before any
     * request.
     */
    ILiveEnterView iLiveEnterView;

    @Override
    public void init(ILiveEnterView enterView) {
        iLiveEnterView = enterView;
    }

    @Override
    @Background
    public void enteRoomrLive(String RoomId) {
        String url;
        String fun;
        // Taken outside the try block so both the catch block and the anonymous callback can use
        // it; the callback can capture it because it is never reassigned.
        int operatingCount = iLiveEnterView.generateOperating();
        try {
            Map<String, String> map = new HashMap<>();
            Calendar calendar = Calendar.getInstance();
            long time = calendar.getTimeInMillis() / 1000;
            url = "http://live.pianoservice.example/Live/EnterRoom";
            fun = "EnterRoom";
            map.put("accountid", AppSharePreference.getAccountid());
            map.put("token", AppSharePreference.getToken());
            map.put("fun", fun);
            map.put("time", "" + time);
            map.put("platform", "3");
            map.put("RoomId", RoomId);
            // Signed last, so every entry above, including RoomId, is covered by the signature.
            map.put("sign", EncryptionMD5.postMd5(map));

            HttpUtils_2.myPost(url, map, new OperatingBaseView(iLiveEnterView) {

                @Override
                public void responseSuccess(JSONObject json) {
                    iLiveEnterView.liveEnterSuccess(json);
                }

                @Override
                public boolean isResponseResult() {
                    // Unlike the replay service, this calls OperatingBaseView's own
                    // isResponseResult(int) with the captured count, not the view's method.
                    return super.isResponseResult(operatingCount);
                }

                @Override
                public void responseError(String err) {

                    iLiveEnterView.liveEnterError(err);
                }
            });

        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            // Asks the view directly with the same count before reporting the fixed network-error
            // message.
            if (iLiveEnterView.isResponseResult(operatingCount)) {
                iLiveEnterView.liveEnterError("数据异常,请检查你的网络");
            }
        }

    }
}
