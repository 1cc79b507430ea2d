/*
 * Searches records by a key, one page at a time, and returns the matches to the view. search
 * builds a map from the key, page index and size, fixed client values, account id, token, a
 * timestamp and the function name, signs it and posts it. Unlike the other services here, its
 * callback is an ErrorCodeBaseView, so errors reach the view with a numeric code as well as a
 * message. Matches in the "data" array are converted to FindSelectBean objects.
 */
package com.lorritix.pianostave.service.find.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.ErrorCodeBaseView;
import com.lorritix.pianostave.iview.find.ISearchCommentView;
import com.lorritix.pianostave.service.find.SearchCommentService;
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
public class SearchCommentServiceImpl implements SearchCommentService {
    ISearchCommentView iSearchCommentView;

    @Override
    public void init(ISearchCommentView iSearchCommentView) {
        this.iSearchCommentView = iSearchCommentView;
    }

    @Override
    @Background
    public void search(String searchKey, int pageIndex, int pageSize)
    {
        try {
            Map<String, String> maps = new HashMap();
            Calendar calendar = Calendar.getInstance();
            long time = calendar.getTimeInMillis() / 1000;

            // searchKey is put as given; a null key is stored as a null map value.
            maps.put("searchkey", searchKey);
            maps.put("pageindex",String.valueOf(pageIndex));
            maps.put("pagesize",String.valueOf(pageSize));

            maps.put("marketid", "3009");
            maps.put("appvers", "5.0.4");
            maps.put("accountid", AppSharePreference.getAccountid());
            maps.put("token", AppSharePreference.getToken());

            maps.put("time", time + "");

            maps.put("fun", "Search");
            String sign = EncryptionMD5.postMd5(maps);
            maps.put("sign", sign);

            HttpUtils_2.post("http://api2.pianoservice.example/v4/Record/Search", maps,iSearchCommentView==null?null:new ErrorCodeBaseView(iSearchCommentView) {

                @Override
                public void responseSuccess(JSONObject response) {

                    iSearchCommentView.searchSuccess(JsonToFindSelectBean.
                            toListFindSelectBean(TypeUtils.getJsonArray(response, "data")));
                }

                @Override
                public void responseError(String msg,int errorcode) {
                    // Forwards both the message and the code given to this override.
                    iSearchCommentView.searchError(msg,errorcode);
                }
            });
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            if (iSearchCommentView != null&&iSearchCommentView.isResponseResult()) {
                // Caught exceptions use ErrorUtils.SERVER_ERROR_CODE, so the view gets a code on
                // this path too, as the two-argument searchError requires.
                iSearchCommentView.searchError("\u6570\u636e\u5f02\u5e38,\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc",ErrorUtils.SERVER_ERROR_CODE);
            }
        }
    }
}
