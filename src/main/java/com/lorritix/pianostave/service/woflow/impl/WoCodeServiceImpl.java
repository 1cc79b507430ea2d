/*
 * Sends a signed GET with action 1 for a phone number on a background thread. It passes no
 * callback, so the reply reaches no view from here.
 */
package com.lorritix.pianostave.service.woflow.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.service.woflow.WoCodeService;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class WoCodeServiceImpl implements WoCodeService {

    @Background
    @Override
    public void woCode(String phoneno) {
        String url = "http://api.vendor.example/services/woflow.ashx?action=1" + "&accountid=" + AppSharePreference.getAccountid()
                + "&token=" + AppSharePreference.getToken() + "&phoneno=" + phoneno
                + EncryptionMD5.urlMd5("1", AppSharePreference.getAccountid());
        HttpUtils_2.getwo(url, null);
    }
}
