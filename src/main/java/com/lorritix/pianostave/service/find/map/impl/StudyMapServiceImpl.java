/*
 * Loads paged map entries for a city code and reports them to an IStudyMapView, tagged with the
 * request's action code. init stores the view. studyMapList runs on a background thread via
 * @Background and builds parameters that depend on the action. It signs them with an MD5 of the
 * action, account id and time, then posts them with a BaseView callback. Both callbacks and the
 * exception path echo the action back, so a view issuing several kinds of request can tell which
 * one answered.
 */
package com.lorritix.pianostave.service.find.map.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.find.map.IStudyMapView;
import com.lorritix.pianostave.service.find.map.StudyMapService;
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
public class StudyMapServiceImpl implements StudyMapService {
    /**
     * Set by init and read by the background request and its callbacks; when it is null, no
     * callback is passed to the post.
     */
    IStudyMapView iStudyMapView;

    @Override
    public void init(IStudyMapView iStudyMapView) {
        this.iStudyMapView = iStudyMapView;
    }

    @Override
    @Background
    public void studyMapList(int action, String text, int pageSize, String teachorID, String Currentlocation) {
        try {
            Map<String, String> params = new HashMap<>();
            long time = Calendar.getInstance().getTimeInMillis() / 1000;
            String accountId = AppSharePreference.getAccountid();
            params.put("action", String.valueOf(action));
            params.put("citycode", text);
            // Action 13 sends teachorID as teacherid and action 14 sends it as brandid; any other
            // action omits it entirely.
            if (action == 13) {
                params.put("teacherid", teachorID);
            } else if (action == 14) {
                params.put("brandid", teachorID);
            }
            params.put("pagesize", String.valueOf(pageSize));
            // Currentlocation is sent under the key move.
            params.put("move", Currentlocation);
            params.put("accountid", accountId);
            params.put("time", String.valueOf(time));
            // An int plus a String concatenates, so action 13 with account 7 at time 1000 gives
            // "1371000" followed by the fixed suffix.
            String sign = action + accountId + time + "SIGN_SECRET_PLACEHOLDER";
            sign = EncryptionMD5.MD5(sign).toLowerCase();
            params.put("sign", sign);
            HttpUtils_2.post("http://api.pianoservice.example/services/service5.ashx", params, iStudyMapView == null ? null : new BaseView(iStudyMapView) {
                @Override
                public void responseSuccess(JSONObject response) {
                    // The top-level tdata string and the action go to the converter along with the
                    // data array, and the action is returned alongside the list.
                    iStudyMapView.studyMapListSuccess(JsonToPianoMapInfo.toPianoMapInfos(TypeUtils.getJsonArray(response, "data"), action,
                            TypeUtils.getJsonString(response, "tdata")), action);
                }

                @Override
                public void responseError(String message) {
                    // action is captured from the method parameter, so each error stays tagged
                    // with the request that caused it.
                    iStudyMapView.studyMapListError(message, action);
                }
            });
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            if (iStudyMapView != null && iStudyMapView.isResponseResult()) {
                // Reported only when the view is set and isResponseResult() returns true, with a
                // fixed network-error text.
                iStudyMapView.studyMapListError("数据异常,请检查你的网络", action);
            }
        }

    }
}
