/*
 * Reports a button click to the BtnClickLog endpoint and passes the server's reply to an
 * IClickCountView. init stores the view. clickCount runs in the background and combines the
 * caller's sourceId and result with the stored account id, token and device id, the fixed market,
 * version, OS type and platform values, and the current time in seconds. It signs the map and
 * posts it, and a UserBaseView wrapper forwards the success or the error to the view.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.IClickCountView;
import com.lorritix.pianostave.service.user.userservice.ClickCountService;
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
public class ClickCountImpl implements ClickCountService {
    IClickCountView iClickCountView;

    @Override
    public void init(IClickCountView iClickCountView) {
        this.iClickCountView=iClickCountView;
    }

    @Background
    @Override
    public void clickCount(String sourceId,String result) {
        try {
            Map<String, String> map = new HashMap<>();
            Calendar cal = Calendar.getInstance();
            long time = cal.getTimeInMillis() / 1000;

            map.put("sourceid", sourceId);
            map.put("accountid", AppSharePreference.getAccountid());
            map.put("token", AppSharePreference.getToken());
            // These fixed values are sent with every click log and are signed with the rest, so
            // changing any of them also changes the sign.
            map.put("marketid","3009");
            map.put("mechineid",AppSharePreference.getDeviceId());
            map.put("appvers","5.0.4");
            map.put("ostype","2");
            map.put("result",result);
            map.put("platform","3");
            map.put("fun","BtnClickLog");
            map.put("time",""+time);

            // Computed after all eleven fields are set and before sign is added, so every field
            // above is covered.
            String sign = EncryptionMD5.postMd5(map);
            map.put("sign",sign);
            // A null view means no listener; the click is still logged, but the reply is ignored.
            HttpUtils_2.post("http://api2.pianoservice.example/v2/Log/BtnClickLog?", map,iClickCountView==null?null:new UserBaseView(iClickCountView) {
                @Override
                public void responseSuccess(JSONObject jsonObject) {
                    iClickCountView.clickCountSuccess(jsonObject);
                }

                @Override
                public void responseError(String error) {
                    iClickCountView.clickCountError(error);
                }
            });

        } catch (Exception e) {
            // Only errors thrown while the request is built or posted end up here; the view is
            // told only if it exists and isResponseResult is true.
            ErrorUtils.outErrorLog(e);
            if (iClickCountView != null&&iClickCountView.isResponseResult()) {
                iClickCountView.clickCountError("数据异常,请检查你的网络");
            }
        }

    }
}
