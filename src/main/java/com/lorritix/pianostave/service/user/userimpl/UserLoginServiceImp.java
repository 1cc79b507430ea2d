/*
 * Sends a username/password login as a signed form POST and passes the server's answer to an
 * IUserLoginView. init must run first so the view is stored in the shared field. userLogin then
 * builds the parameter map from its arguments, values read from AppSharePreference and fixed
 * values. It hands the map to HttpUtils_2.post with a UserBaseView wrapper whose two callbacks
 * forward to userLoginSuccess or userLoginError.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.IUserLoginView;
import com.lorritix.pianostave.service.user.userservice.UserLoginService;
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
public class UserLoginServiceImp implements UserLoginService {
    /**
     * The callbacks read this field when they fire, not when userLogin is called, so a later init
     * call redirects replies that are still pending.
     */
    IUserLoginView iUserLoginView;

    @Override
    public void init(IUserLoginView iUserLoginView) {
        this.iUserLoginView = iUserLoginView;
    }

    /**
     * AndroidAnnotations runs this on a background thread, so the caller returns before the
     * request is built or sent.
     */
    @Background
    @Override
    public void userLogin(String name, String password, String logintype, String imgurl) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            Calendar cal = Calendar.getInstance();
            // Seconds since the epoch, e.g. 1700000000123 ms becomes 1700000000. The same value
            // goes into both the time and the sign parameters.
            long time = cal.getTimeInMillis() / 1000;
            params.put("action", 5 + "");
            params.put("name", name);
            params.put("password", password);
            params.put("ostype", "Android");
            params.put("osvers", AppSharePreference.getSysVers());
            params.put("device", AppSharePreference.getModel());
            params.put("appvers", AppSharePreference.getVerName());
            params.put("platform", "Phone");
            params.put("time", time + "");
            params.put("mechineid", AppSharePreference.getDeviceId());
            params.put("appname", "piano");
            params.put("marketid", String.valueOf(32));
            params.put("latitude", AppSharePreference.getLatitude());
            params.put("longitude", AppSharePreference.getLongitude());
            // The sign is the MD5 of action, time and key joined as text, e.g. "5" + "1700000000"
            // + key. The action and time used here must match the ones sent in params.
            params.put("sign", EncryptionMD5.MD5(5 + "" + time + "YOUR_SIGN_KEY"));
            // With no view set, a null callback is passed instead of the wrapper.
            HttpUtils_2.post("http://api.musicapp.example/services/service2.ashx", params, iUserLoginView == null ? null : new UserBaseView(iUserLoginView) {
                @Override
                public void responseSuccess(JSONObject json) {
                    iUserLoginView.userLoginSuccess(json);
                }

                @Override
                public void responseError(String error) {
                    iUserLoginView.userLoginError(error);
                }
            });
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            LogUtils.println("用户登录失败1-----------" + e.toString());
            // Any exception is logged. The fixed network message reaches the view only when a view
            // is set and its isResponseResult() returns true.
            if (null != iUserLoginView && iUserLoginView.isResponseResult()) {
                iUserLoginView.userLoginError("数据异常,请检查你的网络");
            }
        }
    }
}
