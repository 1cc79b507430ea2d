/*
 * Requests the square index data for a view and passes the raw response back without parsing it.
 * init stores the view. findSquareList, run in the background, fills the map with fixed client
 * values, the account id, token and machine id from AppSharePreference, a timestamp in seconds and
 * the function name. It then adds an MD5 signature over those entries and posts the map. On
 * success the whole JSON object is forwarded; errors forward the message, and exceptions are
 * logged and reported with a fixed message.
 */
package com.lorritix.pianostave.service.find.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.find.IFindSquareView;
import com.lorritix.pianostave.service.find.FindSquareService;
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
public class FindSquareServiceImpl implements FindSquareService {
    IFindSquareView iFindSquareView;

    @Override
    public void init(IFindSquareView iFindSquareView) {
        this.iFindSquareView = iFindSquareView;
    }

    @Override
    @Background
    public void findSquareList() {
        try {
            Map<String, String> maps = new HashMap();
            Calendar calendar = Calendar.getInstance();
            long time = calendar.getTimeInMillis() / 1000;

            maps.put("marketid", "3009");
            maps.put("appvers", "5.0.4");
            maps.put("accountid", AppSharePreference.getAccountid());
            maps.put("token", AppSharePreference.getToken());
            maps.put("mechineid", AppSharePreference.getMachineId());
            maps.put("platform", "3");

            maps.put("fun", "IndexV2");
            maps.put("appname", "piano");
            // The timestamp is put before signing, so it is part of the signature input.
            maps.put("time", time + "");
            String sign = EncryptionMD5.postMd5(maps);
            maps.put("sign", sign);
            HttpUtils_2.post("http://api2.pianoservice.example/v4/Plaza/IndexV2", maps, iFindSquareView == null ? null : new BaseView(iFindSquareView) {
                @Override
                public void responseSuccess(JSONObject response) {
                    // Unlike the other list calls, the full response object is passed on, so the
                    // view itself must read the fields it needs.
                    iFindSquareView.findSquareListSuccess(response);
                }

                @Override
                public void responseError(String msg) {
                    iFindSquareView.findSquareListError(msg);
                }
            });
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            if (iFindSquareView != null && iFindSquareView.isResponseResult()) {
                iFindSquareView.findSquareListError("\u6570\u636e\u5f02\u5e38,\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc");
            }
        }
    }

}
