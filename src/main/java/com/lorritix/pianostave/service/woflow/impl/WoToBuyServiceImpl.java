/*
 * Sends a signed action 2 GET with a phone number and code on a background thread and relays the
 * reply to the view set by init. init must run first.
 */
package com.lorritix.pianostave.service.woflow.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.service.woflow.WoToBuyService;
import com.lorritix.pianostave.service.woflow.iView.IToBuyView;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class WoToBuyServiceImpl implements WoToBuyService {

    /**
     * Null until init; the callbacks below read it when the reply arrives, so init must come
     * before toBuy.
     */
    IToBuyView iToBuyView;

    @Override
    public void init(IToBuyView iToBuyView) {
        this.iToBuyView = iToBuyView;
    }

    @Background
    @Override
    public void toBuy(String phoneno, String code) {
        String url = "http://api.vendor.example/services/woflow.ashx?action=2" + "&accountid=" + AppSharePreference.getAccountid()
                + "&token=" + AppSharePreference.getToken() + "&phoneno=" + phoneno + "&code=" + code
                + EncryptionMD5.urlMd5("2", AppSharePreference.getAccountid());
        // get, not getwo: getwo passes every answer, a refusal included, to responseSuccess
        HttpUtils_2.get(url, new BaseView(iToBuyView) {
            @Override
            public void responseSuccess(JSONObject json) {
                iToBuyView.buySuccess(json);
            }

            @Override
            public void responseError(String err) {
                iToBuyView.buyError(err);
            }
        });
    }
}
