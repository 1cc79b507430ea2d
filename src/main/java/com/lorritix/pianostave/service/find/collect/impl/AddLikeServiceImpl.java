/*
 * Sends a like for a record on behalf of the stored account and passes the raw JSON reply to a
 * view. init keeps the view. addLike runs off the calling thread: it builds a map of function
 * name, time, account id, record id and token, signs it, and posts it with a callback bound to
 * that view.
 */
package com.lorritix.pianostave.service.find.collect.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.find.collect.IAddLikeView;
import com.lorritix.pianostave.service.find.collect.AddLikeService;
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
public class AddLikeServiceImpl implements AddLikeService {

    IAddLikeView iAddLikeView;
    @Override
    public void init(IAddLikeView iAddLikeView) {
        this.iAddLikeView=iAddLikeView;
    }


    @Override
    @Background
    public void addLike(String recordID) {
        try {
            Map<String, String> params = new HashMap<>();
            Calendar calendar= Calendar.getInstance();
            // Seconds, not milliseconds; for example, 1700000000500 ms gives 1700000000.
            long time = calendar.getTimeInMillis()/1000;
            params.put("fun","DoPraise");
            params.put("time", time+"");
            params.put("accountid", AppSharePreference.getAccountid());
            params.put("recordid",recordID);
            params.put("token",AppSharePreference.getToken());
            // The signature covers the five entries above; sign is put into the map afterwards.
            String sign = EncryptionMD5.postMd5(params);
            params.put("sign",sign);
            HttpUtils_2.post("http://api2.musicapp.example/v1/Record/DoPraise", params,iAddLikeView==null?null:new BaseView(iAddLikeView) {
                @Override
                public void responseSuccess(JSONObject jsonObject) {
                    iAddLikeView.addLikeSuccess(jsonObject);
                }

                @Override
                public void responseError(String msg) {
                    iAddLikeView.addLikeError(msg);
                }

            });
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            // A failure before or during posting is logged; the view is told only if it is set and
            // isResponseResult returns true.
            if(iAddLikeView!=null&&iAddLikeView.isResponseResult()) {
                iAddLikeView.addLikeError("数据异常,请检查你的网络");
            }
        }
    }
}
