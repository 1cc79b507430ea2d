/*
 * Sends a phone number and the code the user typed to the CheckPhoneCode endpoint and passes the
 * outcome to an IBindingPhoneView. init stores the view. visitLogin runs in the background because
 * of @Background: it builds a signed parameter map and posts it, with a UserBaseView wrapper whose
 * callbacks forward the JSON result or the error text to that view.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.IBindingPhoneView;
import com.lorritix.pianostave.service.user.userservice.BindingPhoneService;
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
public class BindingPhoneServiceImp implements BindingPhoneService {
    /**
     * Set by init and read by visitLogin, both to build the callback and in the failure path; if
     * init was never called it is null.
     */
    IBindingPhoneView iBindingPhoneView;


    @Override
    public void init(IBindingPhoneView iBindingPhoneView) {
        this.iBindingPhoneView=iBindingPhoneView;

    }

    @Background
    @Override
    public void visitLogin(String phone,String code) {
        try {
            Map<String, String> map = new HashMap<>();
            Calendar cal = Calendar.getInstance();
            // Seconds since the epoch: for example 1700000000123 ms becomes 1700000000, which is
            // sent as the time field and is part of the signed input.
            long time = cal.getTimeInMillis() / 1000;

            map.put("phoneno",phone);
            map.put("code",code);
            map.put("mechineid",AppSharePreference.getDeviceId());
            map.put("appname","piano");
            map.put("fun","CheckPhoneCode");
            map.put("time",""+time);

            // The signature is computed before the sign key is put in, so it never covers itself;
            // any field put in after this line would not be signed.
            String sign = EncryptionMD5.postMd5(map);
            map.put("sign",sign);
            // A null view gives a null listener instead of an exception, so the request is still
            // sent but nothing receives its result.
            HttpUtils_2.post("http://api2.pianoservice.example/v1/User/CheckPhoneCode", map, iBindingPhoneView==null?null:new UserBaseView(iBindingPhoneView) {
                @Override
                public void responseSuccess(JSONObject jsonObject) {
                    iBindingPhoneView.bindingPhoneSuccess(jsonObject);
                }

                @Override
                public void responseError(String error) {
                    iBindingPhoneView.bindingPhoneError(error);
                }
            });

        } catch (Exception e) {
            // Only exceptions thrown while the request is built or posted land here; the view gets
            // the fixed network error message only when it is non-null and isResponseResult
            // returns true.
            ErrorUtils.outErrorLog(e);
            if (iBindingPhoneView != null&&iBindingPhoneView.isResponseResult()) {
                iBindingPhoneView.bindingPhoneError("数据异常,请检查你的网络");
            }
        }

    }
}
