/*
 * Loads the live-room list for a view from a separate host. init stores the view. liveSquareList,
 * run in the background, builds the same signed parameter map as the other find requests, with the
 * function name GetSquareInfo, and sends it through myPost instead of post. On success, the
 * "TopRoomList" array inside "Data" is converted to live show info objects for the view; errors
 * and caught exceptions go to liveSquareListError.
 */
package com.lorritix.pianostave.service.find.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.find.ILiveSquareView;
import com.lorritix.pianostave.service.find.LiveSquareService;
import com.lorritix.pianostave.transform.live.JsonToLiveShowInfo;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class LiveSquareServiceImpl implements LiveSquareService {
    ILiveSquareView iLiveSquareView;

    @Override
    public void init(ILiveSquareView iLiveSquareView) {
        this.iLiveSquareView = iLiveSquareView;
    }

    @Override
    @Background
    public void liveSquareList() {
        try {
            Map<String, String> maps = new HashMap();
            Calendar calendar = Calendar.getInstance();
            long time = calendar.getTimeInMillis() / 1000;

            maps.put("marketid", "3009");
            maps.put("appvers", "5.0.4");
            maps.put("accountid", AppSharePreference.getAccountid());
            maps.put("token", AppSharePreference.getToken());
            maps.put("mechineid", AppSharePreference.getMachineId());
            maps.put("platform", "3");

            maps.put("fun", "GetSquareInfo");
            maps.put("appname", "piano");
            maps.put("time", time + "");
            // The signature is computed over all entries above; sign itself is added afterwards
            // and is not part of its own input.
            String sign = EncryptionMD5.postMd5(maps);
            maps.put("sign", sign);
            // Uses myPost rather than post, the only request in these services that does so.
            HttpUtils_2.myPost("http://live.pianolive.example/App/GetSquareInfo", maps, iLiveSquareView == null ? null : new BaseView(iLiveSquareView) {
                @Override
                public void responseSuccess(JSONObject response) {
                    // The array is looked up under "TopRoomList" inside the "Data" object; these
                    // keys are capitalized, unlike the lowercase "data" read by the other
                    // endpoints.
                    iLiveSquareView.liveSquareListSuccess(JsonToLiveShowInfo.toLiveShowInfoList(TypeUtils.
                            getJsonArray(response, "Data", "TopRoomList")));
                }

                @Override
                public void responseError(String msg) {
                    iLiveSquareView.liveSquareListError(msg);
                }
            });
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            if (iLiveSquareView != null && iLiveSquareView.isResponseResult()) {
                iLiveSquareView.liveSquareListError("\u6570\u636e\u5f02\u5e38,\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc");
            }
        }
    }
}
