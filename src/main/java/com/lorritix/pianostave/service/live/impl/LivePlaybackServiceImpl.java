/*
 * Fetches one page of replays on a background thread and passes it to the playback view as paging
 * numbers and converted entries. livePlaybackList builds the same signed map as the live-room
 * list, with the page index and size, account id, token, machine id, fixed app fields, the
 * function name and the time in seconds. It posts the map to QueryReplayList through myPost. On
 * success the callback reads a "Data" object for the totals, the current page and the page size,
 * and converts its nested "Data" array with JsonToLiveShowInfo.toPlayBack. Errors reach
 * playBackLisListError, and init must run before any request.
 */
package com.lorritix.pianostave.service.live.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.live.IPlayBackListView;
import com.lorritix.pianostave.service.live.LivePlaybackService;
import com.lorritix.pianostave.transform.live.JsonToLiveShowInfo;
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
public class LivePlaybackServiceImpl implements LivePlaybackService {

    /**
     * The only receiver of replay-list results; only init sets it.
     */
    IPlayBackListView iPlayBackListView;

    @Override
    public void init(IPlayBackListView liveView) {
        iPlayBackListView=liveView;
    }

    @Override
    @Background
    public void livePlaybackList(int PageIndex, int PageSize) {
        String url;
        String fun;
        try {
            Map<String, String> map = new HashMap<>();
            Calendar calendar = Calendar.getInstance();
            // Integer division drops the milliseconds, so 1,700,000,000,456 ms is sent as
            // "1700000000".
            long time = calendar.getTimeInMillis() / 1000;
            url = "http://live.pianoservice.example/Live/QueryReplayList";
            fun = "QueryReplayList";
            map.put("marketid", "3009");
            map.put("accountid", AppSharePreference.getAccountid());
            map.put("token", AppSharePreference.getToken());
            map.put("appvers", "5.0.4");
            // The paging arguments go out as decimal text, for example page 1 of size 10 as "1"
            // and "10"; the values returned by the server are read back separately.
            map.put("PageIndex", String.valueOf(PageIndex));
            map.put("PageSize", String.valueOf(PageSize));
            map.put("mechineid", AppSharePreference.getMachineId());
            map.put("platform", "3");
            map.put("fun", fun);
            map.put("appname", "piano");
            map.put("time", "" + time);
            // Computed over every field above, so changing any of them after this line would make
            // the signature stale; sign itself is put in only afterwards.
            String sign = EncryptionMD5.postMd5(map);
            map.put("sign", sign);

            HttpUtils_2.myPost(url, map, new BaseView(iPlayBackListView) {
                @Override
                public void responseSuccess(JSONObject json) {
                    // The outer "Data" object holds the paging numbers, and its inner "Data" array
                    // holds the replay entries.
                    JSONObject dataObject = TypeUtils.getJsonObject(json, "Data");
                    int AllDataCount = TypeUtils.getJsonInteger(dataObject, "AllDataCount");
                    int AllPageCount = TypeUtils.getJsonInteger(dataObject, "AllPageCount");
                    int CurrentPageIndex = TypeUtils.getJsonInteger(dataObject, "CurrentPageIndex");
                    int pageSize = TypeUtils.getJsonInteger(dataObject, "PageSize");

                    // Uses toPlayBack instead of the live list's converter, so replay entries are
                    // built from the same reply shape by a different routine.
                    iPlayBackListView.playBackLisListSuccess(AllDataCount,AllPageCount,CurrentPageIndex,pageSize, JsonToLiveShowInfo.toPlayBack(TypeUtils.getJsonArray(dataObject, "Data")));
                }

                @Override
                public void responseError(String err) {
                    iPlayBackListView.playBackLisListError(err);
                }
            });

        } catch (Exception e) {
            // Catches failures before the request is sent and reports the fixed network-error
            // message only when isResponseResult() returns true.
            ErrorUtils.outErrorLog(e);
            if (iPlayBackListView.isResponseResult()) {
                iPlayBackListView.playBackLisListError("数据异常,请检查你的网络");
            }
        }

    }
}
