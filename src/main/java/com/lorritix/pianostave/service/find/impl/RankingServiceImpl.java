/*
 * Fetches a ranking list of records, selected by a queryby value, and returns it to the view as
 * rank beans. rankingList builds a minimal map of queryby, marketid, timestamp and function name,
 * signs it and posts it. The callback converts the "data" array with JsonToRankBean. Unlike most
 * of the find requests, it sends no account id, token or machine id. Exceptions are logged and
 * reported to the view if it accepts results.
 */
package com.lorritix.pianostave.service.find.impl;

import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.find.IRankingView;
import com.lorritix.pianostave.service.find.RankingService;
import com.lorritix.pianostave.transform.find.JsonToRankBean;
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
public class RankingServiceImpl implements RankingService {
    IRankingView iRankingView;

    @Override
    public void init(IRankingView iRankingView) {
        this.iRankingView = iRankingView;
    }


    @Override
    @Background
    public void rankingList(int queryby) {
        try {
            Map<String, String> maps = new HashMap();
            Calendar calendar = Calendar.getInstance();
            long time = calendar.getTimeInMillis() / 1000;

            // queryby is sent as its decimal string; for example, 2 becomes "2". The values it may
            // take are not checked here.
            maps.put("queryby", String.valueOf(queryby));
            maps.put("marketid", "3009");
            maps.put("time", time + "");
            maps.put("fun", "RecordExcellentList");
            // With only four entries in the map, the signature covers queryby, marketid, time and
            // fun.
            String sign = EncryptionMD5.postMd5(maps);
            maps.put("sign", sign);

            HttpUtils_2.post("http://api2.pianoservice.example/v4/RankingList/RecordExcellentList", maps, iRankingView == null ? null : new BaseView(iRankingView) {
                @Override
                public void responseSuccess(JSONObject response) {
                    iRankingView.rankingListSuccess(JsonToRankBean.toRankBeanList(
                            TypeUtils.getJsonArray(response, "data")));
                }

                @Override
                public void responseError(String msg) {
                    iRankingView.rankingListError(msg);
                }
            });
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            if (iRankingView != null && iRankingView.isResponseResult()) {
                iRankingView.rankingListError("\u6570\u636e\u5f02\u5e38,\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc");
            }
        }
    }
}
