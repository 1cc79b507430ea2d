/*
 * Requests the account's course history filtered by a finished flag on a background thread and
 * passes the JSON result or an error to the view set through init. The request carries the token,
 * account id, machine id, flag and a seconds timestamp. EncryptionMD5.postMd5 signs it over the
 * whole parameter map. Responses are wrapped in UserBaseView. Exceptions are logged and, when the
 * view allows it, reported as a network error.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.IMyHistoryView;
import com.lorritix.pianostave.service.user.userservice.MyHistoryService;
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
public class MyHistoryServiceImpl implements MyHistoryService{
    /**
     * Set by init and read by the callbacks only when they fire.
     */
    IMyHistoryView iMyHistoryView;
    @Override
    public void init(IMyHistoryView iMyHistoryView) {
        this.iMyHistoryView = iMyHistoryView;
    }

    @Override
    @Background
    public void myHistory(int isFinish) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            Calendar calendar = Calendar.getInstance();
            long time = calendar.getTimeInMillis() / 1000;
            // Unlike the course requests above, this request sends a token and a fun name, and it
            // is signed from the map itself.
            params.put("fun", "History");
            params.put("token",AppSharePreference.getToken());
            params.put("accountid", AppSharePreference.getAccountid());
            params.put("mechineid", AppSharePreference.getMachineId());
            params.put("isFinish", "" + isFinish);
            params.put("time", time + "");
            // The signature covers the map as it stands at this point. Every other parameter must
            // be put before this line, and sign is added only after it, so sign is never part of
            // its own input.
            String signId = EncryptionMD5.postMd5(params);
            params.put("sign", signId);
            String url = "http://api2.service.example/v2/Course/History";
            // A null view means no callback object is created.
            HttpUtils_2.post(url, params, iMyHistoryView == null ? null : new UserBaseView(iMyHistoryView) {
                @Override
                public void responseSuccess(JSONObject jsonObject) {
                    iMyHistoryView.myHistorySuccess(jsonObject);
                }

                @Override
                public void responseError(String errorMsg) {
                    iMyHistoryView.myHistoryError(errorMsg);
                }
            });
        } catch (Exception ex) {
            ErrorUtils.outErrorLog(ex);
            // Failures are shown only when a view is set and its isResponseResult() returns true.
            if (iMyHistoryView != null && iMyHistoryView.isResponseResult()) {
                iMyHistoryView.myHistoryError("数据异常,请检查你的网络");
            }
        }
    }
}
