/*
 * Performs a guest login: a signed form POST with action 2 that sends device details instead of a
 * user name, with the reply passed to an IVisitView. init stores the view. visitLogin runs on a
 * background thread through AndroidAnnotations. It fills the map from Build, AppSharePreference
 * and fixed values, signs it and posts it with a UserBaseView wrapper. The caller's methodSuccess
 * string is carried through unchanged to visitSuccess.
 */
package com.lorritix.pianostave.service.user.userimpl;

import android.os.Build;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.IVisitView;
import com.lorritix.pianostave.service.user.userservice.VisitLoginService;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

@EBean
public class VisitLoginServiceImp implements VisitLoginService {
    /**
     * The callbacks read this field at reply time, so calling init again changes who gets a
     * pending answer.
     */
    IVisitView iVisitView;

    @Override
    public void init(IVisitView iVisitView) {
        this.iVisitView = iVisitView;
    }

    @Background
    @Override
    public void visitLogin(final String methodSuccess) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            Calendar cal = Calendar.getInstance();
            long time = cal.getTimeInMillis() / 1000;
            params.put("action", "2");
            params.put("mechineid", AppSharePreference.getMachineId());
            params.put("ostype", "Android");
            params.put("appName", "piano");
            params.put("osvers", Build.VERSION.RELEASE);

            // If UTF-8 encoding is refused, the exception is only logged, the device key is left
            // out and the request still goes ahead.
            try {
                params.put("device", URLEncoder.encode(android.os.Build.MODEL, "utf8"));
            } catch (UnsupportedEncodingException e) {
                LogUtils.outException(e);
            }
            params.put("appvers", "5.0.4");
            params.put("devicetoken", AppSharePreference.getToken());
            params.put("idfa", "6C8557EB-74AC-4B6D-B0E8-FCD02496F03D");
            params.put("platform", "Phone");
            params.put("time", time + "");
            params.put("latitude", AppSharePreference.getLatitude());
            params.put("longitude", AppSharePreference.getLongitude());
            // The sign uses the same scheme as the password login but with action 2, e.g. MD5("2"
            // + "1700000000" + key), and the digest is lowercased before sending.
            params.put("sign", EncryptionMD5.MD5("" + 2 + time + "YOUR_SIGN_KEY").toLowerCase());
            // This posts to a different endpoint from the password login. A null view gives a null
            // callback.
            HttpUtils_2.post("http://api.musicapp.example/services/service6.ashx", params, iVisitView == null ? null : new UserBaseView(iVisitView) {
                @Override
                @UiThread
                public void responseSuccess(JSONObject json) {
                   LogUtils.println("游客成功-----------"+json.toString());
                    iVisitView.visitSuccess(json,methodSuccess);
                }

                @Override
                @UiThread
                public void responseError(String error) {
                    LogUtils.println("游客失败-----------"+error.toString());
                    iVisitView.visitError(error);
                }
            });
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            LogUtils.println("游客失败-----------"+e.toString());
            // The error reaches the view only when a view is set and its isResponseResult()
            // returns true.
            if (null != iVisitView && iVisitView.isResponseResult()) {
                iVisitView.visitError("数据异常,请检查你的网络");
            }
        }
    }
}
