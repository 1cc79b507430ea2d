/*
 * Fetches tone colour stock information for this machine on a background thread and gives the
 * converted list to the attached view. init stores the view. sfInfo then posts the function name,
 * the machine id and the time in seconds, signed over those three fields. JsonToSFInfo turns the
 * "data" array into result objects for the view, errors go to the view's error method, and
 * exceptions are logged and reported only when the view is attached and still accepts results.
 */
package com.lorritix.pianostave.service.book.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.book.ISfInfoView;
import com.lorritix.pianostave.service.book.SfInfoService;
import com.lorritix.pianostave.transform.book.JsonToSFInfo;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

/**
 * @Function: 获取音色库存信息的接口的实现类
 */
@EBean
public class SfInfoServiceImpl implements SfInfoService {

    /**
     * Null until init is called; the callbacks read this field when the response arrives.
     */
    ISfInfoView iSfInfoView;


    /**
     * 连接界面
     * @param iSfInfoView
     */
    @Override
    public void init(ISfInfoView iSfInfoView) {
        this.iSfInfoView = iSfInfoView;
    }

    /**
     * 请求网络,获取音色库存信息
     */
    @Background
    @Override
    public void sfInfo() {

        try {

            Map<String ,String> parames = new HashMap<String ,String>();

            Calendar cal = Calendar.getInstance();
            // Seconds, truncated: 12,345 ms gives 12.
            long time = cal.getTimeInMillis() / 1000;

            parames.put("fun", "GetToneColourStock");
            // The machine id from AppSharePreference is the only request field that is not a
            // constant or the time.
            parames.put("mechineid", AppSharePreference.getMachineId());
            parames.put("time", time + "");

            // Signed before "sign" is added, so the signature covers just fun, mechineid and time.
            String sign = EncryptionMD5.postMd5(parames);
            parames.put("sign", sign);

            // With no view attached, null replaces the callback.
            HttpUtils_2.post("http://api2.service-host.example/v2/Active/GetToneColourStock", parames, iSfInfoView == null ? null : new BaseView(iSfInfoView) {

                @Override
                public void responseSuccess(JSONObject jsonObject) {//请求成功

                    // The view receives the output of JsonToSFInfo, not the raw "data" array.
                    JSONArray array = TypeUtils.getJsonArray(jsonObject, "data");
                    iSfInfoView.sfInfoSuccess(JsonToSFInfo.toSfInfo(array));
                }

                @Override
                public void responseError(String errorMsg) {//请求失败

                    iSfInfoView.sfInfoError(errorMsg);
                }
            });
        }catch (Exception e) {
            ErrorUtils.outErrorLog(e);

            if (iSfInfoView != null && iSfInfoView.isResponseResult()) {
                // Fixed fallback message, used because the exception text is only logged.
                iSfInfoView.sfInfoError("\u6570\u636e\u5f02\u5e38,\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc");
            }
        }
    }
}
