/*
 * Sends a gift to a live room on a background thread and reports the result to the view stored by
 * init. sendGift builds a map with the account id, token, time, platform, room id, gift id and
 * amount, then signs it and posts it through myPost. On success the view gets the server JSON
 * together with the gift id and amount that were sent. On failure it gets the error text. init
 * must be called before sendGift.
 */
package com.lorritix.pianostave.service.live.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.live.ILiveGiftView;
import com.lorritix.pianostave.service.live.LiveGiftService;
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
public class LiveGiftServiceImpl implements LiveGiftService {

    /**
     * Receives every gift result; only init sets it.
     */
    ILiveGiftView iLiveGiftView;

    @Override
    public void init(ILiveGiftView giftView) {
        iLiveGiftView = giftView;

    }

    @Override
    @Background
    public void sendGift(String roomId, String giftId, int giftAmount) {
        String url;
        String fun;
        try {
            Map<String, String> map = new HashMap<>();
            Calendar calendar = Calendar.getInstance();
            long time = calendar.getTimeInMillis() / 1000;
            url = "http://live.pianoservice.example/Live/SendGift";
            fun = "SendGift";
            map.put("accountid", AppSharePreference.getAccountid());
            map.put("token", AppSharePreference.getToken());
            map.put("fun", fun);
            map.put("time", "" + time);
            map.put("platform", "3");
            map.put("RoomId", roomId);
            map.put("GiftId", giftId);
            // The amount is sent as decimal text, so 5 becomes "5" and is included in the
            // signature computed next.
            map.put("GiftAmount", String.valueOf(giftAmount));
            map.put("sign", EncryptionMD5.postMd5(map));

            HttpUtils_2.myPost(url, map, new BaseView(iLiveGiftView) {
                @Override
                public void responseSuccess(JSONObject json) {
                    // The giftId and giftAmount passed to the view are the arguments of this call,
                    // not values read from the reply, so the view learns which gift was confirmed
                    // even if the JSON does not say.
                    iLiveGiftView.sendGiftSuccess(json, giftId, giftAmount);
                }

                @Override
                public void responseError(String err) {
                    iLiveGiftView.sendGiftError(err);
                }
            });

        } catch (Exception e) {
            // Errors raised while the request is built or dispatched are logged, and the fixed
            // network-error message is sent only when the view's isResponseResult() returns true.
            ErrorUtils.outErrorLog(e);
            if (iLiveGiftView.isResponseResult()) {
                iLiveGiftView.sendGiftError("数据异常,请检查你的网络");
            }
        }

    }
}
