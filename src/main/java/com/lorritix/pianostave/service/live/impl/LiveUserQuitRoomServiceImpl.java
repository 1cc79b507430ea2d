/*
 * Tells the live server that the user is leaving a room, on a worker thread: a parameter map with
 * account, token, time stamp, platform and room id is signed and posted, and the reply reaches the
 * view as a JSON success or an error message.
 */
package com.lorritix.pianostave.service.live.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.live.ILiveUserQuitRoomView;
import com.lorritix.pianostave.service.live.LiveUserQuitRoomService;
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
public class LiveUserQuitRoomServiceImpl implements LiveUserQuitRoomService {

    /**
     * Used without a null check, so init must run before quitRoom.
     */
    ILiveUserQuitRoomView iLiveUserQuitRoomView;

    @Override
    public void init(ILiveUserQuitRoomView quitRoomView) {
        iLiveUserQuitRoomView = quitRoomView;
    }

    @Override
    @Background
    public void quitRoom(String appointmentid) {
        String url;
        String fun;
        try {
            Map<String, String> map = new HashMap<>();
            Calendar calendar = Calendar.getInstance();
            // Seconds, truncated from milliseconds.
            long time = calendar.getTimeInMillis() / 1000;
            url = "http://live.pianoservice.example/Live/QuitRoom";
            fun = "QuitRoom";
            map.put("accountid", AppSharePreference.getAccountid());
            map.put("token", AppSharePreference.getToken());
            map.put("fun", fun);
            map.put("time", "" + time);
            map.put("platform", "3");
            // The appointment id is sent as the room id.
            map.put("RoomId", appointmentid);
            // The signature covers every parameter above, including token and RoomId; sign itself
            // is added last.
            map.put("sign", EncryptionMD5.postMd5(map));

            HttpUtils_2.myPost(url, map, new BaseView(iLiveUserQuitRoomView) {
                @Override
                public void responseSuccess(JSONObject json) {
                    iLiveUserQuitRoomView.quitRoomSuccess(json);
                }

                @Override
                public void responseError(String err) {
                    iLiveUserQuitRoomView.quitRoomErrror(err);
                }
            });

        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            // An exception is logged and reported with a fixed message only while the view still
            // takes results.
            if (iLiveUserQuitRoomView.isResponseResult()) {
                iLiveUserQuitRoomView.quitRoomErrror("数据异常,请检查你的网络");
            }
        }
    }
}
