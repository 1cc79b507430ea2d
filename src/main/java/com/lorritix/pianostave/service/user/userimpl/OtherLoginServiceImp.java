/*
 * Logs in through an outside account on a background thread and passes the JSON result or an error
 * to the view set through init. The request sends the caller's openid, nickname, login type and
 * avatar URL under action 13. It adds the OS version, device model, app version, device id,
 * location and a fixed market id, all read from AppSharePreference or fixed. Unlike the other
 * requests, the sign uses neither the account id nor the parameter map. It is the MD5 of "13", the
 * seconds timestamp and a fixed suffix, and it is not lowercased. Exceptions are logged and, when
 * the view allows it, reported to the view as a network error.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.IOtherLoginView;
import com.lorritix.pianostave.service.user.userservice.OtherLoginService;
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
public class OtherLoginServiceImp implements OtherLoginService {
    /**
     * Set by init and read by the callbacks only when they fire.
     */
    IOtherLoginView iOtherLoginView;

    @Override
    public void init(IOtherLoginView iOtherLoginView) {
         this.iOtherLoginView = iOtherLoginView;
    }

    @Override
    @Background
    public void otherLogin(String name, String openid, String logintype, String imgurl) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            Calendar calendar = Calendar.getInstance();
            long time = calendar.getTimeInMillis() / 1000;
            // Action "13" is also the first part of the signed string below, so changing one means
            // changing the other.
            params.put("action", "13");
            params.put("openid", openid);
            params.put("nickname", name);
            params.put("logintype", logintype);
            params.put("ostype", "Android");
            params.put("osvers", AppSharePreference.getSysVers());
            params.put("device", AppSharePreference.getModel());
            params.put("appvers",AppSharePreference.getVerName());
            params.put("platform", "Phone");
            params.put("imgurl", imgurl);
            params.put("time", time + "");
            params.put("mechineid", AppSharePreference.getDeviceId());
            params.put("appname", "piano");
            // String.valueOf(32) sends the text "32".
            params.put("marketid",String.valueOf(32));
            params.put("latitude", AppSharePreference.getLatitude());
            params.put("longitude", AppSharePreference.getLongitude());
            // For time 12345, the hashed input is "1312345" followed by the suffix. No account id
            // is part of it because this call logs in.
            String sign = "13" + time + "YOUR_SIGN_SECRET";
            // The result keeps whatever letter case EncryptionMD5.MD5 returns, because there is no
            // toLowerCase here.
            String signId = EncryptionMD5.MD5(sign);
            params.put("sign", signId);
            String url = "http://api.service.example/services/service3.ashx";
            // A null view means no callback object.
            HttpUtils_2.post(url, params, iOtherLoginView == null ? null : new UserBaseView(iOtherLoginView) {
                @Override
                public void responseSuccess(JSONObject jsonObject) {
                    iOtherLoginView.otherLoginSuccess(jsonObject);
                }

                @Override
                public void responseError(String errorMsg) {
                    iOtherLoginView.otherLoginError(errorMsg);
                }
            });
        } catch (Exception ex) {
            ErrorUtils.outErrorLog(ex);
            // Logs the exception text with a tag meaning "user login failed".
            LogUtils.println("用户登录失败1-----------" + ex.toString());
            // The error is passed on only if a view is set and its isResponseResult() returns
            // true.
            if (iOtherLoginView != null && iOtherLoginView.isResponseResult()) {
                iOtherLoginView.otherLoginError("数据异常,请检查你的网络");
            }
        }
    }
}
