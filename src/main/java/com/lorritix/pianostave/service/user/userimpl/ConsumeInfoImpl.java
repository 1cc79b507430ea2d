/*
 * Loads a page of IODetail records for the account and passes it to an IConsumeInfoView. Paging is
 * anchored to a timestamp kept in AppSharePreference: a refreshing call stores the current time
 * there, and every call sends the stored value as pagetimestamp along with pageindex and pagesize.
 * The map is signed and posted in the background, and a UserBaseView wrapper forwards the result.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.IConsumeInfoView;
import com.lorritix.pianostave.service.user.userservice.ConsumeInfoService;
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
public class ConsumeInfoImpl implements ConsumeInfoService {
    IConsumeInfoView iConsumeInfoView;

    @Override
    public void init(IConsumeInfoView iConsumeInfoView) {
        this.iConsumeInfoView = iConsumeInfoView;
    }

    @Background
    @Override
    public void consumeInfo(boolean refreshed,int pageindex,int pagesize) {

        try {
            Map<String, String> map = new HashMap<>();
            Calendar cal = Calendar.getInstance();
            long time = cal.getTimeInMillis() / 1000;
            // The timestamp has to be stored before it is read below, so a refresh sends the new
            // time while later pages reuse it. For example, a refresh at 1700000000 followed by
            // page 2 at 1700000060 still sends pagetimestamp 1700000000.
            if(refreshed) {
                AppSharePreference.storeTimeStamp(time);
            }
            map.put("accountid", AppSharePreference.getAccountid());
            map.put("token", AppSharePreference.getToken());
            map.put("pagetimestamp",""+ AppSharePreference.getTimeStamp());
            map.put("pageindex",""+pageindex);
            map.put("pagesize",""+pagesize);
            map.put("appname","piano");
            map.put("mechineid",AppSharePreference.getDeviceId());
            map.put("fun","IODetail");
            map.put("time",""+time);
            map.put("platform","3");

            // Signs all ten fields, including the paging ones, before sign is added.
            String sign = EncryptionMD5.postMd5(map);
            map.put("sign",sign);
            // When the view is null, the page request is sent with no listener and its data is
            // dropped.
            HttpUtils_2.post("http://api2.pianoservice.example/v1/GB/IODetail?", map,iConsumeInfoView==null?null:new UserBaseView(iConsumeInfoView) {
                @Override
                public void responseSuccess(JSONObject jsonObject) {
                    iConsumeInfoView.consumeInfoSuccess(jsonObject);
                }

                @Override
                public void responseError(String error) {
                    iConsumeInfoView.consumeInfoError(error);
                }
            });

        } catch (Exception e) {
            // Covers only synchronous failures; the fixed message goes to the view only when it
            // exists and isResponseResult returns true.
            ErrorUtils.outErrorLog(e);
            if (iConsumeInfoView != null&&iConsumeInfoView.isResponseResult()) {
                iConsumeInfoView.consumeInfoError("数据异常,请检查你的网络");
            }
        }

    }
}
