/*
 * Loads the score book list of the "yamaha" group for the stored account on a background thread.
 * The response holds one featured entry and a list. init stores the view. yamahaOnlineBook then
 * posts paging, account, token, machine id and time fields, signed over the whole map. On success
 * the "topbook" object and the "data" array are each converted with the account id read from
 * AppSharePreference at that moment, and both are passed to the view in one call. Exceptions are
 * logged and reported only to an attached view that still accepts results.
 */
package com.lorritix.pianostave.service.book.impl;


import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.book.IYamahaBookView;
import com.lorritix.pianostave.service.book.YamahaBookService;
import com.lorritix.pianostave.transform.book.JsonToBookInfo;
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
 * @Function: 电子乐谱 雅马哈乐谱界面的接口的实现类
 */
@EBean
public class YamahaBookServiceImpl implements YamahaBookService {

    /**
     * Null until init is called; the callbacks read it when the response arrives.
     */
    IYamahaBookView iYamahaBookView;

    /**
     * 连接界面
     * @param iYamahaBookView
     */
    @Override
    public void init(IYamahaBookView iYamahaBookView) {
        this.iYamahaBookView = iYamahaBookView;
    }

    @Background
    @Override
    public void yamahaOnlineBook() {

        try {

            Map<String, String> parames = new HashMap<String, String>();

            Calendar cal = Calendar.getInstance();
            long time = cal.getTimeInMillis() / 1000;

            parames.put("group", "yamaha");
            parames.put("pageindex", "1");
            // Page 1 with size 100000 requests the whole group list in one call.
            parames.put("pagesize", "100000");
            // pagetimestamp and time carry the same seconds value, for example both are "12" at
            // 12,345 ms.
            parames.put("pagetimestamp", String.valueOf(time));
            parames.put("fun", "GetYmhBookList");
            // Token, account id and machine id are all read from AppSharePreference and are part
            // of the signed map.
            parames.put("token", AppSharePreference.getToken());
            parames.put("accountid", AppSharePreference.getAccountid());
            parames.put("mechineid", AppSharePreference.getMachineId());
            parames.put("time", time + "");

            // Computed over the full map before "sign" is added.
            String sign = EncryptionMD5.postMd5(parames);
            parames.put("sign", sign);

            HttpUtils_2.post("http://api2.service-host.example/v2/Book/GetYmhBookList", parames, iYamahaBookView == null ? null : new BaseView(iYamahaBookView) {

                @Override
                public void responseSuccess(JSONObject jsonObject) {//请求成功

                    JSONObject topbook = TypeUtils.getJsonObject(jsonObject, "topbook");
                    JSONArray data = TypeUtils.getJsonArray(jsonObject, "data");

                    // The account id is read again when the response arrives, so it can differ
                    // from the one sent if the stored account changed during the request.
                    String accountid = AppSharePreference.getAccountid();
                    // The same converter name is used twice, once with the single "topbook" object
                    // and once with the "data" array, and both take the account id.
                    iYamahaBookView.yamahaOnlineBookSuccess(JsonToBookInfo.toBookInfo(topbook, accountid), JsonToBookInfo.toBookInfo(data, accountid));

                }

                @Override
                public void responseError(String errorMsg) {//请求失败

                    iYamahaBookView.yamahaOnlineBookError(errorMsg);
                }
            });
        }catch (Exception e) {
            ErrorUtils.outErrorLog(e);

            if (iYamahaBookView != null && iYamahaBookView.isResponseResult()) {
                iYamahaBookView.yamahaOnlineBookError("\u6570\u636e\u5f02\u5e38,\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc");
            }
        }
    }
}
