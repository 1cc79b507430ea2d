/*
 * Sends an adoption request for a teacher's comment on a record, signed and tied to the stored
 * account id and token. The work runs on a background thread. The server's JSON reply goes
 * unchanged to the view's success callback, while server errors and local exceptions go to its
 * error callback. init must be called first so the callback has a view.
 */
package com.lorritix.pianostave.service.teacher.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.teacher.IAdoptCommentView;
import com.lorritix.pianostave.service.teacher.AdoptCommentService;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

/**
 * 功 能 描 述 : 采纳评论
 */
@EBean
public class AdoptCommentServiceImpl implements AdoptCommentService {
    IAdoptCommentView iAdoptCommentView;

    @Override
    public void init(IAdoptCommentView iAdoptCommentView) {
        this.iAdoptCommentView = iAdoptCommentView;
    }

    @Override
    @Background
    public void adoptComment(String recordid, String teacherid) {
        try {
            Map<String, String> allParams = new HashMap<>();
            Calendar calendar = Calendar.getInstance();
            long currentTime = calendar.getTimeInMillis() / 1000;
            allParams.put("recordid", recordid);
            allParams.put("teacherid", teacherid);
            // Account id and token are read from the app's shared preference store at call time,
            // not supplied by the caller.
            allParams.put("accountid", AppSharePreference.getAccountid());
            allParams.put("token", AppSharePreference.getToken());
            allParams.put("time", currentTime + "");
            allParams.put("fun", "AdoptComment");
            // Hashes every parameter put above; sign is inserted only after it is computed.
            allParams.put("sign", EncryptionMD5.postMd5(allParams));
            HttpUtils_2.post("http://api.service.example/v3/Record/AdoptComment", allParams,
                    iAdoptCommentView == null ? null : new BaseView(iAdoptCommentView) {
                @Override
                public void responseSuccess(JSONObject resultJsonObject) {
                    iAdoptCommentView.adoptCommentSuccess(resultJsonObject);
                }

                @Override
                public void responseError(String errorMessage) {
                    iAdoptCommentView.adoptCommentError(errorMessage);
                }
            });
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            if (iAdoptCommentView != null && iAdoptCommentView.isResponseResult()) {
                iAdoptCommentView.adoptCommentError("\u6570\u636e\u5f02\u5e38,\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc");
            }
        }
    }
}
