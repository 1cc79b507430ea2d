/*
 * Requests a city list from a remote map-distribution endpoint with top set to 12 and hands the
 * results to an IHotCityView. init must run first to store the view. cityList then runs on a
 * background thread through the AndroidAnnotations @Background annotation, builds signed form
 * parameters and posts them. An anonymous BaseView forwards success or error back to the stored
 * view. The view field is the only state the two methods share.
 */
package com.lorritix.pianostave.service.find.map.impl;

import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.find.map.IHotCityView;
import com.lorritix.pianostave.service.find.map.HotCityService;
import com.lorritix.pianostave.transform.find.JsonToString;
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
public class HotCityServiceImpl implements HotCityService {
    /**
     * Set by init. While it is still null, cityList posts with no callback and reports nothing.
     */
    IHotCityView iHotCityView;

    @Override
    public void init(IHotCityView iHotCityView) {
        this.iHotCityView = iHotCityView;
    }

    @Override
    @Background
    public void cityList() {
        try {
            Map<String, String> params = new HashMap<>();
            // Seconds since the epoch; for example, 12,345 ms becomes 12.
            long time = Calendar.getInstance().getTimeInMillis() / 1000;
            params.put("appname", "piano");
            params.put("type", "1");
            params.put("top", "12");
            params.put("fun", "MapDistribution");
            params.put("time", String.valueOf(time));
            params.put("platform", "3");
            // The sign is computed over the parameters already in the map and only then added, so
            // it never covers itself. A parameter added after this line is left out of the
            // signature.
            String sign = EncryptionMD5.postMd5(params);
            params.put("sign", sign);
            HttpUtils_2.post("http://api2.pianoservice.example/v1/BT/MapDistribution", params, iHotCityView == null ? null : new BaseView(iHotCityView) {
                @Override
                public void responseSuccess(JSONObject response) {
                    // Passes the response's data array and the key Code to
                    // JsonToString.toStringList, then delivers the resulting list.
                    iHotCityView.cityListSuccess(JsonToString.toStringList(TypeUtils.getJsonArray(response, "data"), "Code"));
                }

                @Override
                public void responseError(String message) {
                    iHotCityView.cityListError(message);
                }
            });
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            // Failures while building or posting reach the view only when it is set and
            // isResponseResult() returns true; the view then gets a fixed network-error text.
            if (iHotCityView != null && iHotCityView.isResponseResult()) {
                iHotCityView.cityListError("数据异常,请检查你的网络");
            }
        }
    }

}
