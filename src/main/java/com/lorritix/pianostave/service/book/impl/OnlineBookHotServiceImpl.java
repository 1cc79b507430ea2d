/*
 * Loads the list of popular piano score books on a background thread, converts the JSON "data"
 * array into book objects, and gives them to the attached view. init must store the view first.
 * onlineBookHotList builds a timestamped parameter map, signs it and posts it. The BaseView
 * callback then sends the converted list or the error text to the view. Exceptions during the
 * request are logged, and the view gets a fixed error message only if it is attached and still
 * accepts results.
 */
package com.lorritix.pianostave.service.book.impl;

import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.book.IOnlineBookHotView;
import com.lorritix.pianostave.service.book.OnlineBookHotService;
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
 * @Function: 在线曲库的的热门曲谱列表的实现类
 */
@EBean
public class OnlineBookHotServiceImpl implements OnlineBookHotService {

    /**
     * Null until init runs; the callbacks read it when the response arrives rather than when the
     * request is made.
     */
    IOnlineBookHotView iOnlineBookHotView;


    /**
     * 和热门曲谱列表的界面连接上
     * @param iOnlineBookHotView 热门曲谱
     */
    @Override
    public void init(IOnlineBookHotView iOnlineBookHotView) {
        this.iOnlineBookHotView = iOnlineBookHotView;
    }

    /**
     * 发送网络请求,获取数据
     */
    @Background
    @Override
    public void onlineBookHotList() {

        try {

            Map<String, String> parames = new HashMap<String, String>();

            Calendar cal = Calendar.getInstance();
            // Milliseconds divided by 1000 and truncated, so 12,999 ms gives 12.
            long time = cal.getTimeInMillis() / 1000;

            parames.put("group", "piano");
            parames.put("pageindex", "1");
            // One request for page 1 with a page size of 100000, so the whole list is requested in
            // a single call.
            parames.put("pagesize", "100000");
            parames.put("fun", "HotList");
            parames.put("time", time + "");

            // The signature covers every entry put so far, and it is computed before "sign" itself
            // is added.
            String sign = EncryptionMD5.postMd5(parames);
            parames.put("sign", sign);

            // A null callback is passed when no view is attached.
            HttpUtils_2.post("http://api2.service-host.example/v3/Book/HotList", parames, iOnlineBookHotView == null ? null : new BaseView(iOnlineBookHotView) {

                @Override
                public void responseSuccess(JSONObject jsonObject) {//请求成功

                    // The array under "data" is converted by JsonToBookInfo before it reaches the
                    // view, so the view never sees raw JSON.
                    JSONArray dataArray = TypeUtils.getJsonArray(jsonObject, "data");
                    iOnlineBookHotView.onlineBookHotListSuccess(JsonToBookInfo.toBookInfo(dataArray));

                }

                @Override
                public void responseError(String errorMsg) {//请求失败

                    iOnlineBookHotView.onlineBookHotListError(errorMsg);
                }
            });
        }catch (Exception e) {
            ErrorUtils.outErrorLog(e);

            // Both conditions must hold for the fallback message, so a detached view or one that
            // has stopped accepting results gets nothing.
            if (iOnlineBookHotView != null && iOnlineBookHotView.isResponseResult()) {
                iOnlineBookHotView.onlineBookHotListError("\u6570\u636e\u5f02\u5e38,\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc");
            }
        }
    }
}
