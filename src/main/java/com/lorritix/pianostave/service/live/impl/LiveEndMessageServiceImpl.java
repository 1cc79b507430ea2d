/*
 * Sends a QueryRoomEnd request for a room on a background thread and passes the reply to the view
 * stored by init. liveRoom builds the same kind of signed map as the other live services: the
 * account id and token, the time in seconds, the function name and the platform, plus the id it is
 * given. It posts the map through myPost, and the BaseView callbacks log the outcome before
 * calling liveEndMessageSuccess or liveEndMessageError. init has to run first, because the
 * callbacks and the catch block read the stored view.
 */
package com.lorritix.pianostave.service.live.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.live.ILiveEndMessageView;
import com.lorritix.pianostave.service.live.LiveEndMessageService;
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
public class LiveEndMessageServiceImpl implements LiveEndMessageService {

    /**
     * Set only by init; every request made by this bean reports back through this one view.
     */
    ILiveEndMessageView iLiveEndMessageView;

    @Override
    public void init(ILiveEndMessageView endMessageView) {
        iLiveEndMessageView=endMessageView;
    }

    @Override
    @Background
    public void liveRoom(String ChannelId) {
        String url;
        String fun;
        try {
            Map<String, String> map = new HashMap<>();
            Calendar calendar = Calendar.getInstance();
            long time = calendar.getTimeInMillis() / 1000;
            url = "http://live.pianoservice.example/Live/QueryRoomEnd";
            fun = "QueryRoomEnd";
            map.put("accountid", AppSharePreference.getAccountid());
            map.put("token", AppSharePreference.getToken());
            map.put("fun", fun);
            map.put("time", "" + time);
            map.put("platform", "3");
            map.put("RoomId", ChannelId);
            // Signed after all other fields are in place, so the id and the timestamp are both
            // covered; a field put after this line would fall outside the signature.
            map.put("sign",EncryptionMD5.postMd5(map));

            HttpUtils_2.myPost(url, map, new BaseView(iLiveEndMessageView) {
                @Override
                public void responseSuccess(JSONObject json) {
                    LogUtils.println("---tester---endmessage"+json.toString());
                    iLiveEndMessageView.liveEndMessageSuccess(json);
                }

                @Override
                public void responseError(String err) {
                    LogUtils.println("---tester---endmessageerr"+err.toString());
                    iLiveEndMessageView.liveEndMessageError(err);
                }
            });

        } catch (Exception e) {
            // Catches failures in building or dispatching the request; the fixed network-error
            // message is sent only when the view's isResponseResult() returns true.
            ErrorUtils.outErrorLog(e);
            if (iLiveEndMessageView.isResponseResult()) {
                iLiveEndMessageView.liveEndMessageError("数据异常,请检查你的网络");
            }
        }

    }
}
