/*
 * Requests a verification code for a phone number from the PhoneCode endpoint on behalf of the
 * logged-in account and forwards the result to an IChangPhoneCodeView. init has to run first to
 * set the view. verificationCode then builds a map from the stored account id and token, the
 * number, the device id and the time in seconds. It signs the map and posts it in the background,
 * and the UserBaseView wrapper passes on the success JSON or the error text.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.IChangPhoneCodeView;
import com.lorritix.pianostave.service.user.userservice.ChangePhoneCodeService;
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
public class ChangePhoneCodeServiceImp implements ChangePhoneCodeService {
    IChangPhoneCodeView iChangPhoneCodeView;
    @Override
    public void init(IChangPhoneCodeView iChangPhoneCodeView) {
        this.iChangPhoneCodeView=iChangPhoneCodeView;
    }

    @Background
    @Override
    public void verificationCode(String phoneNumber) {
        try {
            Map<String, String> map = new HashMap<>();
            Calendar cal = Calendar.getInstance();
            // Milliseconds divided by 1000, for example 1700000000456 becomes 1700000000.
            long time = cal.getTimeInMillis() / 1000;

            map.put("accountid", AppSharePreference.getAccountid());
            map.put("token", AppSharePreference.getToken());
            map.put("phoneno",phoneNumber);
            map.put("mechineid",AppSharePreference.getDeviceId());
            map.put("appname","piano");
            map.put("fun","PhoneCode");
            map.put("time",""+time);

            // The signature is taken over the seven fields above and then added, so it does not
            // sign itself.
            String sign = EncryptionMD5.postMd5(map);
            map.put("sign",sign);
            // With no view the call still goes out, but its response has nowhere to go.
            HttpUtils_2.post("http://api2.pianoservice.example/v1/User/PhoneCode", map,iChangPhoneCodeView==null?null:new UserBaseView(iChangPhoneCodeView) {
                @Override
                public void responseSuccess(JSONObject jsonObject) {
                    iChangPhoneCodeView.changPhoneCodeSuccess(jsonObject);
                }

                @Override
                public void responseError(String error) {
                    iChangPhoneCodeView.changPhoneCodeError(error);
                }
            });

        } catch (Exception e) {
            // The fallback message is sent only for synchronous failures, and only when the view
            // exists and isResponseResult is true.
            ErrorUtils.outErrorLog(e);
            if (iChangPhoneCodeView != null&&iChangPhoneCodeView.isResponseResult()) {
                iChangPhoneCodeView.changPhoneCodeError("数据异常,请检查你的网络");
            }
        }
    }
}
