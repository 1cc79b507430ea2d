/*
 * Asks the remote service for an email verification code with a GET request whose parameters are
 * all in the query string, run on a background thread. init must first store the view that gets
 * success or error callbacks. Exceptions thrown while building or issuing the request are logged,
 * and reported only when the view is non-null and isResponseResult is true.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.IGetEmailCodeView;
import com.lorritix.pianostave.service.user.userservice.GetEmailCodeService;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class GetEmailCodeServiceImp implements GetEmailCodeService {
    /**
     * View set by init; a null value means no callback is built for the request.
     */
    IGetEmailCodeView iGetEmailCodeView;

    @Override
    public void init(IGetEmailCodeView iGetEmailCodeView) {
        this.iGetEmailCodeView = iGetEmailCodeView;
    }

    @Background
    @Override
    public void getEmailCode(String action) {
        LogUtils.println("获取验证码开始");
        try {
            // The URL carries action, then mechineid set to the device id, then whatever urlMd5
            // returns is appended directly with no separator added here; the signing part uses the
            // literal "7" rather than the action argument.
            HttpUtils_2.get(
                    "http://api.service.example/services/service2.ashx" + "?" + "action=" + action + "&mechineid="
                            + AppSharePreference.getDeviceId()
                            + EncryptionMD5.urlMd5("7", ""),
                    iGetEmailCodeView == null ? null : new UserBaseView(iGetEmailCodeView) {

                        @Override
                        public void responseSuccess(JSONObject jsonObject) {
                            iGetEmailCodeView.getEmailCodeSuccess(jsonObject);
                        }

                        @Override
                        public void responseError(String error) {
                            iGetEmailCodeView.getEmailCodeError(error);
                        }
                    });
        } catch (Exception ex) {
            ErrorUtils.outErrorLog(ex);
            // Error text goes to the view only when it exists and asks for results.
            if (iGetEmailCodeView != null && iGetEmailCodeView.isResponseResult()) {
                iGetEmailCodeView.getEmailCodeError("数据异常,请检查你的网络");
            }
        }

    }
}
