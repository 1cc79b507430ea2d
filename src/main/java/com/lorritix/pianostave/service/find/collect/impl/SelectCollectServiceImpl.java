/*
 * Asks the server whether a record is a favorite of the stored account and passes the answer to a
 * view as a boolean. init keeps the view. isCollect runs in the background: it builds and signs
 * the same parameter set as AddCollectServiceImpl apart from the function name, and posts it. On
 * success the data field is read as a boolean; errors go to isCollectError.
 */
package com.lorritix.pianostave.service.find.collect.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.find.collect.ISelectCollectView;
import com.lorritix.pianostave.service.find.collect.SelectCollectService;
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
public class SelectCollectServiceImpl implements SelectCollectService {

    /**
     * Must be set through init before isCollect; if it is null, the post is given a null callback
     * and no answer reaches any view.
     */
    ISelectCollectView iSelectCollectView;
    @Override
    public void init(ISelectCollectView iSelectCollectView) {
        this.iSelectCollectView=iSelectCollectView;
    }


    @Override
    @Background
    public void isCollect(String recordID) {
        try {
            Map<String, String> params = new HashMap<>();
            Calendar calendar= Calendar.getInstance();
            long time = calendar.getTimeInMillis()/1000;
            params.put("fun","IsFavorite");
            params.put("time", time+"");
            params.put("accountid", AppSharePreference.getAccountid());
            params.put("recordid",recordID);
            params.put("token",AppSharePreference.getToken());
            // Signed before sign is inserted, so the digest depends only on fun, time, accountid,
            // recordid and token.
            String sign = EncryptionMD5.postMd5(params);
            params.put("sign",sign);
            HttpUtils_2.post("http://api2.musicapp.example/v1/Record/IsFavorite", params,iSelectCollectView==null?null:new BaseView(iSelectCollectView) {
                @Override
                public void responseSuccess(JSONObject jsonObject) {
                    boolean isCollect = TypeUtils.getJsonBoolean(jsonObject, "data");
                    iSelectCollectView.isCollectSuccess(isCollect);
                }

                @Override
                public void responseError(String msg) {
                    iSelectCollectView.isCollectError(msg);
                }

            });
        } catch (Exception e) {
            // Every exception is passed to ErrorUtils.outErrorLog; it is reported to the view only
            // when the view is bound and isResponseResult returns true.
            ErrorUtils.outErrorLog(e);
            if(iSelectCollectView!=null&&iSelectCollectView.isResponseResult()) {
                iSelectCollectView.isCollectError("数据异常,请检查你的网络");
            }
        }
    }
}
