/*
 * Reloads the signed-in user's information on a background thread and passes the JSON result or an
 * error to the view set through init. The request sends action 18 with the account id, token and a
 * seconds timestamp. It is signed with the lowercased MD5 of "18", the account id, that timestamp
 * and a fixed suffix. Exceptions while building or sending are logged and, when the view allows
 * it, reported to the view as a network error.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.IRefreshInfoView;
import com.lorritix.pianostave.service.user.userservice.RefreshInfoService;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

//更新用户信息
@EBean
public class RefreshInfoImpl implements RefreshInfoService {
    /**
     * Read by the anonymous callbacks when they fire, not captured when the request is made.
     */
    IRefreshInfoView iRefreshInfoView;

    @Override
    public void init(IRefreshInfoView iRefreshInfoView) {
         this.iRefreshInfoView = iRefreshInfoView;
    }

    @Override
    @Background
    public void refreshInfo() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            Calendar calendar = Calendar.getInstance();
            long time = calendar.getTimeInMillis() / 1000;
            // Action "18" also begins the signed string below, so both must change together.
            params.put("action", "18");
            params.put("time",time+ "");
            params.put("accountid", AppSharePreference.getAccountid());
            params.put("token",AppSharePreference.getToken());
            // For account 42 at time 12345, the hashed input is "184212345" followed by the
            // suffix. The time must match the value sent above.
            String signId = "18" + AppSharePreference.getAccountid() + time + "YOUR_SIGN_SECRET";
            signId = EncryptionMD5.MD5(signId).toLowerCase();
            params.put("sign", signId);
            String url = "http://api.service.example/services/service4.ashx?";
            // A null view means no callback is attached.
            HttpUtils_2.post(url, params, iRefreshInfoView == null ? null : new UserBaseView(iRefreshInfoView){
                @Override
                public void responseSuccess(JSONObject jsonObject) {
                    iRefreshInfoView.refreshInfoSuccess(jsonObject);
                }

                @Override
                public void responseError(String errorMsg) {
                        iRefreshInfoView.refreshInfoError(errorMsg);
                }
            });
        } catch (Exception ex) {
            ErrorUtils.outErrorLog(ex);
            // The error message is shown only if a view is set and its isResponseResult() returns
            // true.
            if (iRefreshInfoView != null && iRefreshInfoView.isResponseResult()) {
                iRefreshInfoView.refreshInfoError("数据异常,请检查你的网络");
            }
        }
    }
}
