/*
 * Posts a signed form with action 17 and a video id on a background thread, with no callback and
 * no view. Thrown exceptions are only logged, and no result reaches the caller. The signing
 * follows the other requests: MD5 over action, account id, seconds and a fixed key.
 */
package com.lorritix.pianostave.service.teacher.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.service.teacher.VideoLogSendService;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class VideoLogSendServiceImpl implements VideoLogSendService {
    @Background
    @Override
    public void addLog(String videoId) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            Calendar cal = Calendar.getInstance();
            // Milliseconds are divided down to whole seconds, for example 20500 ms to 20.
            long time = cal.getTimeInMillis() / 1000;
            int action = 17;
            String accountid = AppSharePreference.getAccountid();

            map.put("action", String.valueOf(action));
            map.put("accountid", accountid);
            map.put("token", AppSharePreference.getToken());
            // This request sends the id under the key VideoId.
            map.put("VideoId", videoId);
            map.put("platform", "3");
            map.put("time", String.valueOf(time));
            String sign = EncryptionMD5.MD5(action + accountid + time + "YOUR_SIGN_KEY").toLowerCase();
            map.put("sign", sign);
            // A null callback is passed, so this class does not handle the response.
            HttpUtils_2.post("http://api.pianostave.example/services/service5.ashx", map, null);
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
        }
    }
}
