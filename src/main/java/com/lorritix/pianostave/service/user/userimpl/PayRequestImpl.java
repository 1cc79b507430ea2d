/*
 * Sends a payment request for an order on a background thread, with the action chosen by the
 * caller, and passes the JSON result or an error to the view set through init. The request carries
 * the account id, token, order id, app name and a seconds timestamp. The sign is the lowercased
 * MD5 of the action, the account id, that timestamp and a fixed suffix, so the caller's action is
 * part of what gets signed. Exceptions are logged and, when the view allows it, reported to the
 * view as a network error.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.IPayResultView;
import com.lorritix.pianostave.service.user.userservice.PayRequestService;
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
public class PayRequestImpl implements PayRequestService {
    /**
     * The callbacks read this field when they fire, so the latest init decides which view receives
     * the result.
     */
    IPayResultView iPayResultView;

    @Override
    public void init(IPayResultView iPayResultView) {
         this.iPayResultView = iPayResultView;
    }

    @Override
    @Background
    public void toRequestPay(String action,String orderid){
        try {
            Map<String, String> params = new HashMap<String, String>();
            Calendar calendar = Calendar.getInstance();
            long time = calendar.getTimeInMillis() / 1000;
            params.put("action", action);
            params.put("time",time+ "");
            params.put("accountid", AppSharePreference.getAccountid());
            params.put("token",AppSharePreference.getToken());
            params.put("orderid", orderid);
            params.put("appname", "piano");
            // The order is action, then account id, then time, then suffix. For example, action
            // "5", account 42 and time 12345 hash "54212345" followed by the suffix.
            String signId = action  + AppSharePreference.getAccountid() + time +"YOUR_SIGN_SECRET";
            signId = EncryptionMD5.MD5(signId).toLowerCase();
            params.put("sign", signId);
            String url = "http://api.service.example/services/orderService.ashx?";
            // When the view is null, the request is sent with no callback.
            HttpUtils_2.post(url, params, iPayResultView == null ? null : new UserBaseView(iPayResultView){
                @Override
                public void responseSuccess(JSONObject jsonObject) {
                    iPayResultView.payResultSuccess(jsonObject);
                }

                @Override
                public void responseError(String errorMsg) {
                    iPayResultView.payResultError(errorMsg);
                }
            });
        } catch (Exception ex) {
            ErrorUtils.outErrorLog(ex);
            // An error is passed on only when a view exists and its isResponseResult() returns
            // true.
            if (iPayResultView != null && iPayResultView.isResponseResult()) {
                iPayResultView.payResultError("数据异常,请检查你的网络");
            }
        }
    }
}
