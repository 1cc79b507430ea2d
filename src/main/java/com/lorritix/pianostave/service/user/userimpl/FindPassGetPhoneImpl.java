/*
 * Requests a phone verification code for password recovery by posting a signed form to the remote
 * service on a background thread. init stores the view that later gets the outcome, so it must run
 * before getPhoneCode for any result to be reported. The server reply reaches the view through an
 * anonymous UserBaseView. Exceptions thrown while building or sending the request are logged, and
 * reach the view only when it exists and its isResponseResult returns true.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.IFindPassPhoneCodeView;
import com.lorritix.pianostave.service.user.userservice.FindPassPhoneService;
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
public class FindPassGetPhoneImpl implements FindPassPhoneService {
    /**
     * View set by init; when it is null the request is still sent, but no callback is built and
     * failures are only logged.
     */
    IFindPassPhoneCodeView iFindPassPhoneCodeView;

    @Override
    public void init(IFindPassPhoneCodeView iFindPassPhoneCodeView) {
        this.iFindPassPhoneCodeView = iFindPassPhoneCodeView;
    }

    /**
     * AndroidAnnotations runs this method off the calling thread, so the catch block below reports
     * errors from that background thread.
     */
    @Background
    @Override
    public void getPhoneCode(String phoneno) {

        try {

            Map<String, String> data = new HashMap<String, String>();
            Calendar t = Calendar.getInstance();
            // Unix time in whole seconds, e.g. 5999 ms becomes 5; the same value goes into both
            // the time field and the signature.
            long time = t.getTimeInMillis() / 1000;
            data.put("action", "6");
            data.put("mode", "2");
            data.put("phoneno", phoneno);
            data.put("time", "" + time);
            // The signature is the lowercased MD5 of the action literal, the time and the key
            // constant, e.g. action 6 and time 1234 hash "61234" followed by the key; it must
            // agree with the action field, so change both together.
            data.put("sign", EncryptionMD5.MD5("6" + time + "SIGN_KEY_PLACEHOLDER").toLowerCase());
            HttpUtils_2.post("http://api.service.example/services/service2.ashx",
                    data, iFindPassPhoneCodeView == null ? null : new UserBaseView(iFindPassPhoneCodeView) {

                        @Override
                        public void responseSuccess(JSONObject jsonObject) {
                            iFindPassPhoneCodeView.findPassPhoneCodeSuccess(jsonObject);
                        }

                        @Override
                        public void responseError(String error) {
                            iFindPassPhoneCodeView.findPassPhoneCodeError(error);
                        }
                    });
        } catch (Exception ex) {
            ErrorUtils.outErrorLog(ex);
            LogUtils.println("用户登录失败1-----------" + ex.toString());
            // Reports only when a view was supplied and it asks for results.
            if (iFindPassPhoneCodeView != null && iFindPassPhoneCodeView.isResponseResult()) {
                iFindPassPhoneCodeView.findPassPhoneCodeError("数据异常,请检查你的网络");
            }
        }

    }
}
