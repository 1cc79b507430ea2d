/*
 * Sends a signed GET with action 3 for a phone number on a background thread. It passes no
 * callback, so the reply reaches no view from here.
 */
package com.lorritix.pianostave.service.woflow.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.service.woflow.WoUnBuyCodeService;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class WoUnBuyCodeServiceImpl implements WoUnBuyCodeService {

    @Background
    @Override
    public void woUnBuyCode(String phoneno) {
        String url = "http://api.vendor.example/services/woflow.ashx?action=3" + "&accountid=" + AppSharePreference.getAccountid()
                + "&token=" + AppSharePreference.getToken() + "&phoneno=" + phoneno
                + EncryptionMD5.urlMd5("3", AppSharePreference.getAccountid());
        HttpUtils_2.getwo(url, null);
    }
}
