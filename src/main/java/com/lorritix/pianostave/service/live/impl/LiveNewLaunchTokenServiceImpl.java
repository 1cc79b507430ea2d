/*
 * Requests a streaming token for hosting a live room on a background thread and gives the view a
 * parsed room-info object. liveNewLaunchToken builds a map with the host id, the account id and
 * token, the time, the platform, the screen and camera modes, the video setting and two optional
 * share texts. It signs the map and sends it with HttpUtils_2.post rather than the myPost that the
 * other live services use. The success callback converts the whole reply with
 * LiveRoomInfoAndURLUtils.jsonObjectToLiveRoomInfo before calling the view. init must be called
 * first.
 */
package com.lorritix.pianostave.service.live.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.live.ILiveNewLaunchTokenView;
import com.lorritix.pianostave.service.live.LiveNewLaunchTokenService;
import com.lorritix.pianostave.transform.live.LiveRoomInfoAndURLUtils;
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
public class LiveNewLaunchTokenServiceImpl implements LiveNewLaunchTokenService {

    /**
     * Receives the parsed room info or the error text; only init sets it.
     */
    ILiveNewLaunchTokenView iLiveNewLaunchTokenView;

    @Override
    public void init(ILiveNewLaunchTokenView liveNewLaunchTokenView) {
        iLiveNewLaunchTokenView = liveNewLaunchTokenView;
    }

    @Override
    @Background
    public void liveNewLaunchToken(String roomhostid, int videoClarity, String ShareTitle, String ShareH5Desc, String ScreenMode, String CameraMode) {
        try {
            Map<String, String> map = new HashMap<>();
            Calendar calendar = Calendar.getInstance();
            long time = calendar.getTimeInMillis() / 1000;
            // A null host id is sent as "0", so the server always receives this key; any non-null
            // value, even an empty one, is passed through unchanged.
            if (roomhostid==null){
                map.put("roomhostid", "0");
            }else {
                map.put("roomhostid", roomhostid);
            }

            map.put("accountid", AppSharePreference.getAccountid());
            map.put("token", AppSharePreference.getToken());
            map.put("fun", "RequireQCloudToken");
            map.put("time", "" + time);
            map.put("platform", "3");
            // ScreenMode and CameraMode are put in the map without a null check, unlike the share
            // fields below.
            map.put("ScreenMode", ScreenMode);
            map.put("CameraMode", CameraMode);
            // The videoClarity argument is sent under the key "Videopmmethod" as decimal text, so
            // 2 becomes "2".
            map.put("Videopmmethod", String.valueOf(videoClarity));
            LogUtils.println("####获取视频模式"+videoClarity);
            // When a share text is null its key is left out entirely, so the key is absent from
            // both the request and the signature rather than sent empty.
            if (ShareTitle != null) {
                map.put("ShareTitle", ShareTitle);
            }
            if (ShareH5Desc != null) {
                map.put("ShareH5Desc", ShareH5Desc);
            }
            // Signed after the optional fields are decided, so the signature matches exactly the
            // keys being sent.
            map.put("sign", EncryptionMD5.postMd5(map));
            HttpUtils_2.post("http://api.pianoservice.example//hosttool/LiveShow/RequireQCloudToken", map, new BaseView(iLiveNewLaunchTokenView) {
                @Override
                public void responseSuccess(JSONObject json) {

                    LogUtils.println("####进入roominfo"+json.toString());
                    // The view gets an object built from the full reply, not the raw JSON that the
                    // other live services pass on.
                    iLiveNewLaunchTokenView.liveNewLaunchTokenSuccess(LiveRoomInfoAndURLUtils.jsonObjectToLiveRoomInfo(json));
                }

                @Override
                public void responseError(String err) {
                    iLiveNewLaunchTokenView.liveNewLaunchTokenError(err);
                }
            });

        } catch (Exception e) {
            // Logs any failure in building or sending the request and reports the fixed
            // network-error message only when the view's isResponseResult() returns true.
            ErrorUtils.outErrorLog(e);
            if (iLiveNewLaunchTokenView.isResponseResult()) {
                iLiveNewLaunchTokenView.liveNewLaunchTokenError("数据异常,请检查你的网络");
            }
        }

    }
}
