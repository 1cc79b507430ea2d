/*
 * Posts a comment on a record, with a parent id, for the stored account and forwards the raw JSON
 * reply to a view. init keeps the view. addComment runs in the background: it gathers the comment,
 * account id, token and a fixed OS type, signs them and posts them. One stored account id value is
 * rewritten before sending.
 */
package com.lorritix.pianostave.service.find.collect.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.find.collect.IAddCommentView;
import com.lorritix.pianostave.service.find.collect.AddCommentService;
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
public class AddCommentServiceImpl implements AddCommentService {

    IAddCommentView iAddCommentView;
    @Override
    public void init(IAddCommentView iAddCommentView) {
        this.iAddCommentView=iAddCommentView;
    }


    @Override
    @Background
    public void addComment(String recordID,String comment,String parentid) {
        try {
            Map<String, String> params = new HashMap<>();
            Calendar calendar= Calendar.getInstance();
            long time = calendar.getTimeInMillis()/1000;
            params.put("fun","DoComment");
            params.put("time", time+"");
            params.put("comment",comment);
            String accountid = AppSharePreference.getAccountid();
            //为1的时候，这时候 accountid=""
            if ("1".equals(accountid)){
                // The rewrite happens before signing, so the signature covers the empty value
                // rather than "1".
                params.put("accountid", "");
            }else{
                params.put("accountid", accountid);
            }
            params.put("recordid",recordID);
            // OS type is sent here as the text Android, unlike the numeric OSType used for
            // feedback.
            params.put("ostype","Android");
            // parentid is passed through unchanged from the caller.
            params.put("parentid",parentid);
            params.put("token",AppSharePreference.getToken());
            String sign = EncryptionMD5.postMd5(params);
            params.put("sign",sign);
            HttpUtils_2.post("http://api2.musicapp.example/v1/Record/DoComment", params,iAddCommentView==null?null:new BaseView(iAddCommentView) {
                @Override
                public void responseSuccess(JSONObject jsonObject) {
                    // The whole response object is handed on; parsing it is left to the view.
                    iAddCommentView.addCommentSuccess(jsonObject);
                }

                @Override
                public void responseError(String msg) {
                    iAddCommentView.addCommentError(msg);
                }

            });
        } catch (Exception e) {
            // Exceptions are logged and reported only when a view is bound and isResponseResult is
            // true.
            ErrorUtils.outErrorLog(e);
            if(iAddCommentView!=null&&iAddCommentView.isResponseResult()) {
                iAddCommentView.addCommentError("数据异常,请检查你的网络");
            }
        }
    }
}
