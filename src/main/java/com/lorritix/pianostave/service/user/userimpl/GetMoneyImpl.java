/*
 * Submits a cash-out request for the signed-in account to the remote service on a background
 * thread. The account id, token and version name come from AppSharePreference, the payout details
 * come from the caller, and EncryptionMD5.postMd5 signs the whole form before it is posted. init
 * must run first so a view exists to receive getMoneySuccess or getMoneyError; without it the
 * request is still sent but nothing is reported back.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.IGetMoneyView;
import com.lorritix.pianostave.service.user.userservice.GetMoneyService;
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
public class GetMoneyImpl implements GetMoneyService {
    IGetMoneyView iGetMoneyView;

    @Override
    public void init(IGetMoneyView iGetMoneyView) {
        this.iGetMoneyView = iGetMoneyView;
    }

    @Background
    @Override
    public void getMoney(String cashAccount, String cashAccountName, String money) {

        try {
            Map<String, String> data = new HashMap<String, String>();
            Calendar t = Calendar.getInstance();
            long time = t.getTimeInMillis() / 1000;
            data.put("appname", "piano");
            data.put("appvers", AppSharePreference.getVerName());
            // Session fields are read at call time, so they reflect whatever account and token are
            // stored when the request is built.
            data.put("accountid", AppSharePreference.getAccountid());
            data.put("token", AppSharePreference.getToken());


            data.put("cashaccount", cashAccount);
            data.put("cashaccountname", cashAccountName);
            // Category 1, fun CashOut and platform 3 are fixed; only account, account name and
            // amount vary per call.
            data.put("category", "1");
            // money is already a String; the empty-string concatenation turns a null amount into
            // the text "null" instead of a null map value.
            data.put("num", "" + money);
            data.put("fun", "CashOut");
            data.put("platform", "3");
            data.put("time", "" + time);
            // sign is put last because postMd5 receives the map as it stands here; a field added
            // after this line is not part of the data handed to the signer.
            data.put("sign", EncryptionMD5.postMd5(data));


            // The anonymous UserBaseView is built only for a non-null view and forwards the reply
            // to the matching getMoney callback.
            HttpUtils_2.post("http://api2.service.example/v1/GB/CashOut?", data,
                    iGetMoneyView == null ? null : new UserBaseView(iGetMoneyView) {

                        @Override
                        public void responseSuccess(JSONObject jsonObject) {
                            iGetMoneyView.getMoneySuccess(jsonObject);
                        }

                        @Override
                        public void responseError(String error) {
                            iGetMoneyView.getMoneyError(error);
                        }
                    });
        } catch (Exception ex) {
            ErrorUtils.outErrorLog(ex);
            // Exceptions from building or posting reach the view only if it exists and
            // isResponseResult is true.
            if (iGetMoneyView != null && iGetMoneyView.isResponseResult()) {
                iGetMoneyView.getMoneyError("数据异常,请检查你的网络");
            }
        }

    }
}
