/*
 * Fetches a paged list of records for a view and hands the parsed result back to it. init stores
 * the view, and featuredList, run in the background, builds a parameter map from its arguments,
 * fixed client values and the account data from AppSharePreference, adds an MD5 signature over
 * that map, and posts it. The callback turns the "data" array into a FindSelectBean list for the
 * view. Any exception thrown while building or posting is logged and reported to the view as an
 * error.
 */
package com.lorritix.pianostave.service.find.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.find.IFeaturedView;
import com.lorritix.pianostave.service.find.FeaturedService;
import com.lorritix.pianostave.transform.find.JsonToFindSelectBean;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class FeaturedServiceImpl implements FeaturedService {
    /**
     * Set only by init, so init must run before featuredList; if it is still null, the request is
     * posted with a null callback and no result reaches any view.
     */
    IFeaturedView iFeaturedView;

    @Override
    public void init(IFeaturedView iFeaturedView) {
        this.iFeaturedView = iFeaturedView;
    }

    @Override
    @Background
    public void featuredList(int queryby, int pageindex, int pagesize) {
        try {
            Map<String, String> maps = new HashMap();
            Calendar calendar = Calendar.getInstance();
            // Unix time in whole seconds: 1700000000999 ms divides to 1700000000, and the
            // remainder is dropped.
            long time = calendar.getTimeInMillis() / 1000;

            maps.put("queryby", String.valueOf(queryby));
            maps.put("pageindex", String.valueOf(pageindex));
            maps.put("pagesize", String.valueOf(pagesize));

            maps.put("marketid", "3009");
            maps.put("appvers", "5.0.4");
            maps.put("accountid", AppSharePreference.getAccountid());
            maps.put("token", AppSharePreference.getToken());
            maps.put("mechineid", AppSharePreference.getMachineId());
            maps.put("platform", "3");

            maps.put("fun", "RecordList");
            maps.put("appname", "piano");
            maps.put("time", time + "");

            // The signature covers every entry put so far, so it must come last; a field added
            // after this call is not part of what postMd5 sees.
            String sign = EncryptionMD5.postMd5(maps);
            maps.put("sign", sign);

            HttpUtils_2.post("http://api2.pianoservice.example/v4/Record/RecordList", maps, iFeaturedView == null ? null : new BaseView(iFeaturedView) {
                @Override
                public void responseSuccess(JSONObject response) {
                    iFeaturedView.featuredListSuccess(JsonToFindSelectBean.
                            toListFindSelectBean(TypeUtils.getJsonArray(response, "data")));
                }

                @Override
                public void responseError(String msg) {
                    iFeaturedView.featuredListError(msg);
                }
            });
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            // Reports only when the view is set and its isResponseResult returns true; otherwise
            // the failure is only logged.
            if (iFeaturedView != null && iFeaturedView.isResponseResult()) {
                iFeaturedView.featuredListError("\u6570\u636e\u5f02\u5e38,\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc");
            }
        }
    }
}
