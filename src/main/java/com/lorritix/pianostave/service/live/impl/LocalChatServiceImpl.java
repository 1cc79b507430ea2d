/*
 * Posts a chat line to a live room on a worker thread: account, token, time stamp, platform, room
 * id and content are signed into one parameter map, and the view gets the JSON reply or an error
 * message.
 */
package com.lorritix.pianostave.service.live.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.live.ILocalChatView;
import com.lorritix.pianostave.service.live.LocalChatService;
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
public class LocalChatServiceImpl implements LocalChatService {

    /**
     * Used without a null check, so init must run before localChat.
     */
    ILocalChatView iLocalChatView;

    @Override
    public void init(ILocalChatView localChatView) {
        iLocalChatView = localChatView;
    }

    /**
     * Sends the viewer's chat line to room roomId.
     */
    @Override
    @Background
    public void localChat(String roomId, String chatcontent) {
        String url;
        String fun;
        try {
            Map<String, String> map = new HashMap<>();
            Calendar calendar = Calendar.getInstance();
            long time = calendar.getTimeInMillis() / 1000;
            url = "http://live.pianoservice.example/Live/SendChat";
            fun = "SendChat";
            map.put("accountid", AppSharePreference.getAccountid());
            map.put("token", AppSharePreference.getToken());
            map.put("fun", fun);
            map.put("time", "" + time);
            map.put("platform", "3");
            map.put("RoomId", roomId);
            // The chat content is one of the signed parameters, so the text is covered by the
            // signature along with the room id.
            map.put("ChatContent", chatcontent);
            // Computed over the map before sign is added, so sign is not part of its own input.
            map.put("sign", EncryptionMD5.postMd5(map));

            HttpUtils_2.myPost(url, map, new BaseView(iLocalChatView) {
                @Override
                public void responseSuccess(JSONObject json) {
                    iLocalChatView.localChatSuccess(json);
                }

                @Override
                public void responseError(String err) {
                    iLocalChatView.localChatError(err);
                }
            });

        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            // An exception is logged and reported with a fixed message only while the view still
            // takes results.
            if (iLocalChatView.isResponseResult()) {
                iLocalChatView.localChatError("数据异常,请检查你的网络");
            }
        }
    }
}
