/*
 * Requests entry into a replay on a background thread and ties each reply to the moment it was
 * asked for. enterReplay first asks the view for an operation count, then builds and signs a map
 * holding the account id, token, time, platform and ReplayId. It posts the map with an
 * OperatingBaseView whose callbacks forward to liveEnterReplaySuccess or liveEnterReplayError.
 * Both the callback's isResponseResult() and the catch block ask the view about that same count,
 * so a reply is judged against the request that started it. init must be called before
 * enterReplay.
 */
package com.lorritix.pianostave.service.live.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.OperatingBaseView;
import com.lorritix.pianostave.iview.live.ILiveEnterReplayView;
import com.lorritix.pianostave.service.live.LiveEndEnterReplayService;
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

@EBean
public class LiveEnterReplayServiceImpl implements LiveEndEnterReplayService {
    /**
     * The view supplies the operation counts and receives the results; only init sets it.
     */
    ILiveEnterReplayView iLiveEnterReplayView;

    @Override
    public void init(ILiveEnterReplayView liveEnterReplayView) {
        iLiveEnterReplayView = liveEnterReplayView;
    }

    @Override
    @Background
    public void enterReplay(String Replayid) {
        String url;
        String fun;

        // The count is taken before the try block so that it exists in the catch block, and it is
        // effectively final, so the anonymous callback can capture it; each enterReplay call gets
        // its own value.
        int operatingCount = iLiveEnterReplayView.generateOperating();
        try {
            LogUtils.println("重播Id" + Replayid);
            Map<String, String> map = new HashMap<>();
            Calendar calendar = Calendar.getInstance();
            long time = calendar.getTimeInMillis() / 1000;
            url = "http://live.pianoservice.example/Live/EnterReplay";
            fun = "EnterReplay";
            map.put("accountid", AppSharePreference.getAccountid());
            map.put("token", AppSharePreference.getToken());
            map.put("fun", fun);
            map.put("time", "" + time);
            map.put("platform", "3");
            map.put("ReplayId", Replayid);
            // The signature covers every entry put above, including ReplayId and the timestamp,
            // but not the sign field itself.
            map.put("sign", EncryptionMD5.postMd5(map));

            HttpUtils_2.myPost(url, map, new OperatingBaseView(iLiveEnterReplayView) {

                @Override
                public void responseSuccess(JSONObject json) {
                    iLiveEnterReplayView.liveEnterReplaySuccess(json);
                }

                // Replaces the no-argument check with the view's count-aware one, so anyone asking
                // this callback whether to deliver gets the answer for the count taken when this
                // request began.
                @Override
                public boolean isResponseResult() {
                    return iLiveEnterReplayView.isResponseResult(operatingCount);
                }

                @Override
                public void responseError(String err) {

                    iLiveEnterReplayView.liveEnterReplayError(err);
                }
            });

        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            // Uses the same captured count as the callback, so errors from building the request
            // are gated in the same way as server errors.
            if (iLiveEnterReplayView.isResponseResult(operatingCount)) {
                iLiveEnterReplayView.liveEnterReplayError("数据异常,请检查你的网络");
            }
        }

    }
}
