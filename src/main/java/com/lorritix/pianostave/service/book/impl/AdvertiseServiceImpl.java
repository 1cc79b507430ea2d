/*
 * Fetches the app's own ad list for a position type on a worker thread: a parameter map with a
 * time stamp in seconds is signed and POSTed, and the view gets either the JSON result or the
 * error message.
 */
package com.lorritix.pianostave.service.book.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.book.IAdvertiseView;
import com.lorritix.pianostave.service.book.AdvertiseService;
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
 * @Function: 自有广告列表的实现类
 */
@EBean
public class AdvertiseServiceImpl implements AdvertiseService {

    IAdvertiseView iAdvertiseView;

    @Override
    public void init(IAdvertiseView iAdvertiseView) {
        this.iAdvertiseView = iAdvertiseView;
    }

    /**
     * @param type 广告位置类型
     */
    @Background
    @Override
    public void advertiseList(String type) {

        try {

            Map<String, String> parames = new HashMap<String, String>();

            Calendar cal = Calendar.getInstance();
            // Milliseconds are divided by 1000 and truncated, so 5999 ms gives 5.
            long time = cal.getTimeInMillis() / 1000;

            parames.put("type", type);
            // marketid, appvers and platform are fixed values sent with every request.
            parames.put("marketid", "3009");
            parames.put("appvers", "5.0.4");
            parames.put("mechineid", AppSharePreference.getMachineId());
            parames.put("platform", "3");
            parames.put("fun", "GetAdvertiseList");
            parames.put("time", time + "");

            // The signature covers every entry put so far, so a parameter added after this line
            // would not be signed; sign itself is then added to the map.
            String sign = EncryptionMD5.postMd5(parames);
            parames.put("sign", sign);

            // With no view bound, no callback object is passed.
            HttpUtils_2.post("http://api2.service-host.example/v2/Active/GetAdvertiseList", parames, iAdvertiseView == null ? null : new BaseView(iAdvertiseView) {

                @Override
                public void responseSuccess(JSONObject jsonObject) {//请求成功

                    iAdvertiseView.advertiseListSuccess(jsonObject);
                }

                @Override
                public void responseError(String errorMsg) {//请求失败

                    iAdvertiseView.advertiseListError(errorMsg);
                }
            });
        }catch (Exception e) {
            ErrorUtils.outErrorLog(e);

            // Exceptions are logged, and a fixed message is reported only while the view is set
            // and still takes results.
            if (iAdvertiseView != null && iAdvertiseView.isResponseResult()) {
                iAdvertiseView.advertiseListError("\u6570\u636e\u5f02\u5e38,\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc");
            }
        }
    }
}
