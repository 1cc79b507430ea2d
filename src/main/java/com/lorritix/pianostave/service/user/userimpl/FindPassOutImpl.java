/*
 * Submits a password-recovery verification code to the remote service, posting either a phone
 * number with a new password or an email address, depending on the action type. init stores the
 * view that gets the outcome and must come before findPassOutCode. The form is signed with an MD5
 * of the type and timestamp and posted on a background thread, and the reply goes to the view
 * through an anonymous UserBaseView. Exceptions are logged and reported only to a non-null view
 * whose isResponseResult is true.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.IFindPassOutView;
import com.lorritix.pianostave.service.user.userservice.FindPassOutService;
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
public class FindPassOutImpl implements FindPassOutService {
    /**
     * Receiver of success and error callbacks; null until init is called.
     */
    IFindPassOutView iFindPassOutView;

    @Override
    public void init(IFindPassOutView iFindPassOutView) {
        this.iFindPassOutView = iFindPassOutView;
    }

    @Background
    @Override
    public void findPassOutCode(String phoneOrEmail, String code, String pass, String type) {

        try {

            Map<String, String> data = new HashMap<String, String>();
            Calendar t = Calendar.getInstance();
            long time = t.getTimeInMillis() / 1000;
            data.put("action", type);
            // Only type "8" sends phoneno and newpwd; every other type sends email and no new
            // password, so pass is not used then.
            if ("8".equals(type)) {
                data.put("phoneno", phoneOrEmail);
                data.put("newpwd", pass);
            } else {
                data.put("email", phoneOrEmail);
            }
            data.put("code", code);
            // Device id from shared preferences, sent under the key mechineid.
            data.put("mechineid", AppSharePreference.getDeviceId());
            data.put("time", "" + time);
            // The signature uses the same type value as the action field, e.g. type 8 and time
            // 1234 hash "81234" followed by the key constant, then lowercased.
            data.put(
                    "sign",
                    EncryptionMD5.MD5(type + time + "SIGN_KEY_PLACEHOLDER")
                            .toLowerCase());
            HttpUtils_2.post("http://api.service.example/services/service2.ashx?", data,
                    iFindPassOutView == null ? null : new UserBaseView(iFindPassOutView) {

                        @Override
                        public void responseSuccess(JSONObject jsonObject) {
                            iFindPassOutView.findPassOutSuccess(jsonObject);
                        }

                        @Override
                        public void responseError(String error) {
                            iFindPassOutView.findPassOutError(error);
                        }
                    });
        } catch (Exception ex) {
            ErrorUtils.outErrorLog(ex);
            if (iFindPassOutView != null && iFindPassOutView.isResponseResult()) {
                iFindPassOutView.findPassOutError("数据异常,请检查你的网络");
            }
        }

    }
}
