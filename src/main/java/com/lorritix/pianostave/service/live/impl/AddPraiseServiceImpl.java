/*
 * Asks the live server to add a praise to one room on a background thread, then reports the result
 * to the view stored by init. addPraise fills a parameter map with the stored account id and
 * token, the current time in seconds, the function name and the room id. It signs the map and
 * posts it, and the BaseView callbacks log the reply before passing it to livePraiseSuccess or
 * livePraiseError. init must run before addPraise because the callbacks and the catch block both
 * use the stored view.
 */
package com.lorritix.pianostave.service.live.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.live.ILivePraiseView;
import com.lorritix.pianostave.service.live.AddPraiseService;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class AddPraiseServiceImpl implements AddPraiseService {

    /**
     * The view that receives every result; only init sets it, and each later addPraise call
     * reports to it.
     */
    ILivePraiseView iLivePraiseView;

    @Override
    public void init(ILivePraiseView livePraiseView) {
        iLivePraiseView=livePraiseView;
    }

    @Override
    @Background
    public void addPraise(String roomId) {
        String url;
        String fun;
        try {
            Map<String, String> map = new HashMap<>();
            Calendar calendar = Calendar.getInstance();
            // Integer division drops the milliseconds, so 1,700,000,000,987 ms is sent as
            // "1700000000".
            long time = calendar.getTimeInMillis() / 1000;
            url = "http://live.pianoservice.example/Live/AddPraise";
            fun = "AddPraise";
            map.put("accountid", AppSharePreference.getAccountid());
            map.put("token", AppSharePreference.getToken());
            map.put("fun", fun);
            map.put("time", "" + time);
            map.put("platform", "3");
            map.put("RoomId", roomId);
            // The signature is computed over the entries that are in the map at this point, so it
            // covers every field above but not itself; a field put after this line would be sent
            // unsigned.
            map.put("sign",EncryptionMD5.postMd5(map));

            HttpUtils_2.myPost(url, map, new BaseView(iLivePraiseView) {
                @Override
                public void responseSuccess(JSONObject json) {
                    LogUtils.println("---tester---AddPraiseSuccess"+json.toString());
                    iLivePraiseView.livePraiseSuccess(json);
                }

                @Override
                public void responseError(String err) {
                    LogUtils.println("---tester---AddPraiseerror"+err.toString());
                    iLivePraiseView.livePraiseError(err);
                }
            });

        } catch (Exception e) {
            // Exceptions raised while the request is built or handed to myPost land here; the view
            // gets the fixed network-error text only when its isResponseResult() returns true.
            ErrorUtils.outErrorLog(e);
            if (iLivePraiseView.isResponseResult()) {
                iLivePraiseView.livePraiseError("数据异常,请检查你的网络");
            }
        }

    }
}
