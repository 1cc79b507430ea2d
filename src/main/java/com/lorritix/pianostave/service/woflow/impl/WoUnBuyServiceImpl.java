/*
 * Sends a signed action 4 GET with a phone number and code on a background thread and relays the
 * reply to the view set by init. init must run first.
 */
package com.lorritix.pianostave.service.woflow.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.service.woflow.WoUnBuyService;
import com.lorritix.pianostave.service.woflow.iView.IUnBuyView;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class WoUnBuyServiceImpl implements WoUnBuyService {

    /**
     * Null until init; the callbacks below read it when the reply arrives, so init must come
     * before unBuy.
     */
    IUnBuyView iUnBuyView;

    @Override
    public void init(IUnBuyView iUnBuyView) {
        this.iUnBuyView = iUnBuyView;
    }

    @Background
    @Override
    public void unBuy(String phoneno, String code) {
        String url = "http://api.vendor.example/services/woflow.ashx?action=4" + "&accountid=" + AppSharePreference.getAccountid()
                + "&token=" + AppSharePreference.getToken() + "&phoneno=" + phoneno + "&code=" + code
                + EncryptionMD5.urlMd5("4", AppSharePreference.getAccountid());
        // get, not getwo: getwo passes every answer, a refusal included, to responseSuccess
        HttpUtils_2.get(url, new BaseView(iUnBuyView) {
            @Override
            public void responseSuccess(JSONObject json) {
                iUnBuyView.unBuySuccess(json);
            }

            @Override
            public void responseError(String err) {
                iUnBuyView.unBuyError(err);
            }
        });
    }
}
