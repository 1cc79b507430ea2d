/*
 * Runs a paged name search on a remote service and delivers the parsed results to an
 * ISearchMapView. init stores the view. searchList runs on a background thread via @Background and
 * reads the account id from AppSharePreference. It builds parameters with a hand-assembled MD5
 * signature and posts them with an ErrorCodeBaseView. That callback forwards the results, or an
 * error message with its state code, to the stored view.
 */
package com.lorritix.pianostave.service.find.map.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.ErrorCodeBaseView;
import com.lorritix.pianostave.iview.find.map.ISearchMapView;
import com.lorritix.pianostave.service.find.map.SearchMapService;
import com.lorritix.pianostave.transform.find.JsonToPianoMapInfo;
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
public class SearchMapServiceImpl implements SearchMapService {
    /**
     * Shared between init and searchList; when it is null, the post is made without a callback.
     */
    ISearchMapView iSearchMapView;

    @Override
    public void init(ISearchMapView iSearchMapView) {
        this.iSearchMapView = iSearchMapView;
    }

    @Override
    @Background
    public void searchList(String text, int pageIndex, int pageSize) {
        try {
            Map<String, String> params = new HashMap<>();
            long time = Calendar.getInstance().getTimeInMillis() / 1000;
            String accountId = AppSharePreference.getAccountid();
            params.put("action", "14");
            params.put("accountid", accountId);
            params.put("name", text);
            params.put("pageindex", String.valueOf(pageIndex));
            params.put("pagesize", String.valueOf(pageSize));
            // Unix time in seconds, the same value that is fed into the signature below.
            params.put("time", "" + time);
            // The signature input is the action, the account id and the time, followed by a fixed
            // suffix. For example, account 7 at time 1000 gives "1471000" plus the suffix. The
            // literal 14 repeats the action parameter above, so the two must change together.
            String sign = "14" + accountId + time + "SIGN_SECRET_PLACEHOLDER";
            // The MD5 output is lowercased before it is sent.
            sign = EncryptionMD5.MD5(sign).toLowerCase();
            params.put("sign", sign);
            HttpUtils_2.post("http://api.pianoservice.example/services/service4.ashx", params, iSearchMapView == null ? null : new ErrorCodeBaseView(iSearchMapView) {
                @Override
                public void responseSuccess(JSONObject response) {
                    // The data array is converted with JsonToPianoMapInfo.toPianoMapInfos and
                    // passed on unchanged.
                    iSearchMapView.searchListSuccess(JsonToPianoMapInfo.toPianoMapInfos(TypeUtils.getJsonArray(response, "data")));
                }

                @Override
                public void responseError(String message, int state) {
                    iSearchMapView.searchListError(message, state);
                }
            });
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            if (iSearchMapView != null && iSearchMapView.isResponseResult()) {
                // Exceptions are reported with ErrorUtils.SERVER_ERROR_CODE, so the view gets the
                // same two-argument error shape that a server failure produces.
                iSearchMapView.searchListError("数据异常,请检查你的网络", ErrorUtils.SERVER_ERROR_CODE);
            }
        }

    }
}
