/*
 * Fetches the gift-center list for the signed-in account from the remote service on a background
 * thread. Each request asks for page 1 with up to 100 entries, carries the account id and token,
 * and is signed with an MD5 of the action, account id and timestamp. init stores the view that
 * gets giftCenterSuccess or giftCenterError and must be called before giftCenter. Failures while
 * building or sending are logged and passed on only to a non-null view whose isResponseResult is
 * true.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.IGiftCenterView;
import com.lorritix.pianostave.service.user.userservice.GiftCenterService;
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
public class GiftCenterImpl implements GiftCenterService {
    /**
     * View set by init; null means the post runs with no callback.
     */
    IGiftCenterView iGiftCenterView;

    @Override
    public void init(IGiftCenterView iGiftCenterView) {
        this.iGiftCenterView = iGiftCenterView;
    }

    @Background
    @Override
    public void giftCenter(String action) {
        try {

            Map<String, String> data = new HashMap<String, String>();
            Calendar t = Calendar.getInstance();
            long time = t.getTimeInMillis() / 1000;
            data.put("action", action);
            data.put("time", "" + time);
            data.put("accountid", AppSharePreference.getAccountid());
            data.put("token", AppSharePreference.getToken());
            // Paging is fixed here, so entries beyond the first 100 are never requested by this
            // method.
            data.put("pageindex", "1");
            data.put("pagesize", "100");
            data.put("platform", "3");
            // The account id is read from preferences again for the signature and must equal the
            // form value, e.g. action x, account 42 and time 1234 hash "x421234" followed by the
            // key constant, lowercased.
            String sign = EncryptionMD5.MD5(
                    action + AppSharePreference.getAccountid() + time
                            + "SIGN_KEY_PLACEHOLDER").toLowerCase();
            data.put("sign", sign);
            // The callback exists only for a non-null view and forwards the reply unchanged.
            HttpUtils_2.post("http://api.service.example/services/service5.ashx", data,
                    iGiftCenterView == null ? null : new UserBaseView(iGiftCenterView) {

                        @Override
                        public void responseSuccess(JSONObject jsonObject) {
                            iGiftCenterView.giftCenterSuccess(jsonObject);
                        }

                        @Override
                        public void responseError(String error) {
                            iGiftCenterView.giftCenterError(error);
                        }
                    });
        } catch (Exception ex) {
            ErrorUtils.outErrorLog(ex);
            // Generic network error text is sent only to a view that exists and asks for results.
            if (iGiftCenterView != null && iGiftCenterView.isResponseResult()) {
                iGiftCenterView.giftCenterError("数据异常,请检查你的网络");
            }
        }

    }
}
