/*
 * Sends user feedback to the server as a signed form post and reports the outcome to a view. init
 * stores the view in a field. addFeedBack then runs off the calling thread: it builds the
 * parameter map, signs it, and posts it with a callback that forwards success or error to that
 * view. init has to be called first, because without a view no callback is passed and nothing is
 * reported back.
 */
package com.lorritix.pianostave.service.feedback.impl;

import android.os.Build;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.feedback.IAddFeedBackView;
import com.lorritix.pianostave.service.feedback.AddFeedBackService;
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
public class AddFeedBackServiceImpl implements AddFeedBackService {

    /**
     * Set only by init; when it is still null, the request still goes out but with a null
     * callback.
     */
    IAddFeedBackView iAddFeedBackView;

    @Override
    public void init(IAddFeedBackView iAddFeedBackView) {
        this.iAddFeedBackView=iAddFeedBackView;
    }

    @Override
    @Background
    public void addFeedBack(String content, String email, String category) {
        try {
            Map<String, String> params = new HashMap<>();
            Calendar calendar= Calendar.getInstance();
            // Seconds since the epoch, because integer division drops the milliseconds; for
            // example, 1700000000999 ms becomes 1700000000.
            long time = calendar.getTimeInMillis()/1000;
            params.put("Content", content);
            params.put("Email", email);
            params.put("fun", "AddFeedBack");
            params.put("time", time+"");
            params.put("accountid", AppSharePreference.getAccountid());
            params.put("category", category);
            // Device model and OS release are read from the running device; OSType, AppVers and
            // MarketID are fixed strings.
            params.put("Model", android.os.Build.MODEL);
            params.put("OSType", "1");
            params.put("SysVers", Build.VERSION.RELEASE);
            params.put("AppVers", "5.0.4");
            params.put("MarketID", "3009");

            // The sign is computed over every entry added so far, so any parameter put into the
            // map after this line is not covered by it.
            String sign = EncryptionMD5.postMd5(params);
            params.put("sign", sign);
            HttpUtils_2.post("http://api2.musicapp.example/v4/sysHelp/AddFeedBack", params,iAddFeedBackView==null?null:new BaseView(iAddFeedBackView) {
                @Override
                public void responseSuccess(JSONObject jsonObject) {
                    iAddFeedBackView.addFeedBackSuccess(jsonObject);
                }

                @Override
                public void responseError(String msg) {
                    iAddFeedBackView.addFeedBackError(msg);
                }

            });
        } catch (Exception e) {
            // Any exception from building, signing or posting lands here; the view hears about it
            // only if it is bound and its isResponseResult returns true.
            ErrorUtils.outErrorLog(e);
            if(iAddFeedBackView!=null&&iAddFeedBackView.isResponseResult()) {
                iAddFeedBackView.addFeedBackError("数据异常,请检查你的网络");
            }
        }
    }
}
