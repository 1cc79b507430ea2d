/*
 * Requests the online piano book catalogue on a background thread, together with its categories,
 * and hands both to the attached view as converted objects. init stores the view. onlineBookList
 * then fills a map with paging, client and machine fields plus the current time in seconds, signs
 * it and posts it. On success the "data" array becomes book objects and the "category" array
 * becomes sort entries, and both are passed in one call. Errors from the server go to the view's
 * error method. Exceptions are logged and reported only to an attached view whose isResponseResult
 * is true.
 */
package com.lorritix.pianostave.service.book.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.book.IOnlineBookView;
import com.lorritix.pianostave.service.book.OnlineBookService;
import com.lorritix.pianostave.transform.book.JsonToBookInfo;
import com.lorritix.pianostave.transform.book.JsonToBookSortInfo;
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
 * @Function: 电子乐谱--在线曲库 实现类
 */
@EBean
public class OnlineBookServiceImpl implements OnlineBookService {

    /**
     * Null until init is called; the callbacks below read it when the response arrives.
     */
    IOnlineBookView iOnlineBookView;

    /**
     * 连接界面
     * @param iOnlineBookView
     */
    @Override
    public void init(IOnlineBookView iOnlineBookView) {
        this.iOnlineBookView = iOnlineBookView;
    }

    @Background
    @Override
    public void onlineBookList() {

        try {

            Map<String, String> parames = new HashMap<String, String>();

            Calendar cal = Calendar.getInstance();
            long time = cal.getTimeInMillis() / 1000;

            parames.put("group", "piano");
            parames.put("pageindex", "1");
            // Page 1 with size 100000 asks for the full list in one request.
            parames.put("pagesize", "100000");
            parames.put("marketid", "3009");
            parames.put("appvers", "5.0.4");
            // The machine id comes from AppSharePreference and is part of the signed fields.
            parames.put("mechineid",AppSharePreference.getMachineId());//机器短码
            parames.put("platform", "3");//平台代码
            parames.put("fun", "GetPianoBookList");
            parames.put("appname", "piano");
            // Time is whole seconds, for example 12,345 ms gives 12.
            parames.put("time", time + "");

            // Computed after all request fields are put and before "sign" is added, so a field
            // added after this line would not be part of the postMd5 input.
            String sign = EncryptionMD5.postMd5(parames);
            parames.put("sign", sign);

            // When no view is attached, null is passed instead of a callback.
            HttpUtils_2.post("http://api2.service-host.example/v2/Book/GetPianoBookList", parames, iOnlineBookView == null ? null : new BaseView(iOnlineBookView) {

                @Override
                public void responseSuccess(JSONObject jsonObject) {//请求成功
                    JSONArray category = TypeUtils.getJsonArray(jsonObject, "category");
                    JSONArray dataArray = TypeUtils.getJsonArray(jsonObject, "data");
                    // Books and categories are converted separately and delivered together in a
                    // single success call.
                    iOnlineBookView.onlineBookListSuccess(JsonToBookInfo.toBookInfo(dataArray),JsonToBookSortInfo.toBookSortInfos(category));

                }

                @Override
                public void responseError(String errorMsg) {//请求失败

                    iOnlineBookView.onlineBookListError(errorMsg);
                }
            });
        }catch (Exception e) {
            ErrorUtils.outErrorLog(e);

            if (iOnlineBookView != null && iOnlineBookView.isResponseResult()) {
                // A fixed message is used here because the exception text is only logged.
                iOnlineBookView.onlineBookListError("\u6570\u636e\u5f02\u5e38,\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc");
            }
        }
    }
}
