/*
 * Fetches a live room's events with a signed POST and passes the reply to the view given in init.
 * init must run first, because the reply callbacks and the error path both use that view.
 * queryEvent does the work on the calling thread. queryEventThread hands the same call to a
 * background thread through AndroidAnnotations, which only happens when the bean comes from the
 * generated class.
 */
package com.lorritix.pianostave.service.live.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.live.IQueryEventView;
import com.lorritix.pianostave.service.live.QueryEventService;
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
public class QueryEventServiceImpl implements QueryEventService {

    /**
     * Set only by init and null until then.
     */
    IQueryEventView iQueryEventView;

    @Override
    public void init(IQueryEventView queryEventView) {
        iQueryEventView = queryEventView;
    }

    /**
     * Asks for the room's events after cursor top (the lastId of the previous reply, -1 at first);
     * runs on the caller's thread.
     */
    @Override
    public void queryEvent(String appointmentId, int top) {
        String url;
        String fun;
        try {
            Map<String, String> map = new HashMap<>();
            Calendar calendar = Calendar.getInstance();
            // Seconds since the epoch, sent as time and covered by the sign.
            long time = calendar.getTimeInMillis() / 1000;
            url = "http://live.pianoservice.example/Live/QueryEvent";
            fun = "QueryEvent";
            map.put("accountid", AppSharePreference.getAccountid());
            map.put("token", AppSharePreference.getToken());
            map.put("fun", fun);
            map.put("time", "" + time);
            map.put("platform", "3");
            map.put("RoomId", appointmentId);
            map.put("lastId", String.valueOf(top));
            // This must be the last put, because postMd5 signs only the entries present at this
            // moment; a field added after it would travel unsigned.
            map.put("sign", EncryptionMD5.postMd5(map));

            HttpUtils_2.myPost(url, map, new BaseView(iQueryEventView) {
                @Override
                public void responseSuccess(JSONObject json) {
                    iQueryEventView.queryEventSuccess(json);
                }

                @Override
                public void responseError(String err) {
                    iQueryEventView.queryEventError(err);
                }
            });

        } catch (Exception e) {
            // Any exception from building or sending the request ends here, and the view hears of
            // it only when isResponseResult is true.
            ErrorUtils.outErrorLog(e);
            if (iQueryEventView.isResponseResult()) {
                iQueryEventView.queryEventError("数据异常,请检查你的网络");
            }
        }
    }

    @Override
    @Background
    public void queryEventThread(String appointmentId, int top) {
        queryEvent(appointmentId, top);
    }
}
