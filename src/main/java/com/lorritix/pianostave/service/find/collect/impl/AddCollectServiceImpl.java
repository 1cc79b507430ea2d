/*
 * Asks the server to mark a record as a favorite for the stored account and passes the returned
 * flag to a view. init keeps the view. addCollect runs in the background: it reads the account id
 * and token from AppSharePreference, signs the map and posts it. On success the data field is read
 * as a boolean and delivered; errors and exceptions go to the view's error method.
 */
package com.lorritix.pianostave.service.find.collect.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.find.collect.IAddCollectView;
import com.lorritix.pianostave.service.find.collect.AddCollectService;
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
public class AddCollectServiceImpl implements AddCollectService {

    IAddCollectView iAddCollectView;
    @Override
    public void init(IAddCollectView iAddCollectView) {
        this.iAddCollectView=iAddCollectView;
    }


    @Override
    @Background
    public void addCollect(String recordID) {
        try {
            Map<String, String> params = new HashMap<>();
            Calendar calendar= Calendar.getInstance();
            long time = calendar.getTimeInMillis()/1000;
            params.put("fun","Favorite");
            params.put("time", time+"");
            // Account id and token are read from stored preferences on each call, so they reflect
            // whatever was saved last.
            params.put("accountid", AppSharePreference.getAccountid());
            params.put("recordid",recordID);
            params.put("token",AppSharePreference.getToken());
            // All five entries, including the token, are part of the signature; sign is added only
            // after it has been computed.
            String sign = EncryptionMD5.postMd5(params);
            params.put("sign",sign);
            HttpUtils_2.post("http://api2.musicapp.example/v1/Record/Favorite", params,iAddCollectView==null?null:new BaseView(iAddCollectView) {
                @Override
                public void responseSuccess(JSONObject jsonObject) {
                    // The data field is read as a boolean through TypeUtils, which decides the
                    // result when the field is missing.
                    boolean isCollect = TypeUtils.getJsonBoolean(jsonObject, "data");
                    iAddCollectView.addCollectSuccess(isCollect);
                }

                @Override
                public void responseError(String msg) {
                    iAddCollectView.addCollectError(msg);
                }

            });
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            if(iAddCollectView!=null&&iAddCollectView.isResponseResult()) {
                iAddCollectView.addCollectError("数据异常,请检查你的网络");
            }
        }
    }
}
