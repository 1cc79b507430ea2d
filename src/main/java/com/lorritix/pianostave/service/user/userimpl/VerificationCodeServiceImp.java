/*
 * Requests a verification code for a phone number by HTTP GET and passes the reply to an
 * IVerificationCodeView. init stores the view. verificationCode runs on a background thread
 * through AndroidAnnotations and appends the number to a fixed query with action 6 and mode 1. It
 * wraps the view in a UserBaseView whose callbacks forward to verificationCodeSuccess or
 * verificationCodeError.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.IVerificationCodeView;
import com.lorritix.pianostave.service.user.userservice.VerificationCodeService;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class VerificationCodeServiceImp implements VerificationCodeService {
    IVerificationCodeView iVerificationCodeView;

    @Override
    public void init(IVerificationCodeView iVerificationCodeView) {
        this.iVerificationCodeView = iVerificationCodeView;
    }

    @Background
    @Override
    public void verificationCode(String phoneNumber) {
        LogUtils.println("获取验证码开始"+iVerificationCodeView);
        try {
            // The phone number is placed into the URL exactly as passed. A null view yields a null
            // callback.
            HttpUtils_2.get("http://api.musicapp.example/services/service2.ashx?action=6&mode=1&phoneno=" + phoneNumber, iVerificationCodeView == null ? null : new UserBaseView(iVerificationCodeView) {
                @Override
                public void responseSuccess(JSONObject json) {
                    iVerificationCodeView.verificationCodeSuccess(json);
                }

                @Override
                public void responseError(String error) {
                    iVerificationCodeView.verificationCodeError(error);
                }
            });
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            // Exceptions are always logged. The fixed network message goes to the view only if one
            // is set and isResponseResult() is true.
            if (null != iVerificationCodeView && iVerificationCodeView.isResponseResult()) {
                iVerificationCodeView.verificationCodeError("数据异常,请检查你的网络");
            }
        }
    }
}
