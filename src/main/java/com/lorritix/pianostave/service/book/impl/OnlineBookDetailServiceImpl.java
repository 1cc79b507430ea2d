/*
 * Fetches the detail record of one online score book on a background thread and passes the raw
 * JSON back to the attached view. init stores the view, and onlineBookInfo then builds a
 * timestamped, signed parameter map, posts it, and routes success or failure to that view through
 * a BaseView callback. An exception raised while building or sending the request is logged and,
 * when the view still wants results, reported as a fixed error message.
 */
package com.lorritix.pianostave.service.book.impl;

import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.book.IOnlineBookDetailView;
import com.lorritix.pianostave.service.book.OnlineBookDetailService;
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
 * @Function: 在线曲库的详情页的实现类
 */
@EBean
public class OnlineBookDetailServiceImpl implements OnlineBookDetailService {

    /**
     * Receives results. It is null until init runs, and the callbacks read this field when the
     * response arrives, so a view set by a later init call gets the answer.
     */
    IOnlineBookDetailView iOnlineBookDetailView;


    /**
     * 和界面联系上
     * @param iOnlineBookDetailView 在线曲库的详情的界面对象
     */
    @Override
    public void init(IOnlineBookDetailView iOnlineBookDetailView) {
        this.iOnlineBookDetailView = iOnlineBookDetailView;
    }


    /**
     * 发送网络请求,获取详情数据
     * @param bookId 在线曲库的某一本具体的曲谱信息的id
     */
    @Background
    @Override
    public void onlineBookInfo(int bookId) {

        // One try block covers building the map, signing and posting, so a failure at any of these
        // steps ends in the catch below.
        try {

            Map<String, String> parames = new HashMap<String, String>();

            Calendar cal = Calendar.getInstance();
            // Whole seconds, truncated: 12,345 ms becomes 12.
            long time = cal.getTimeInMillis() / 1000;

            parames.put("bookid" , String.valueOf(bookId));
            parames.put("fun", "Detail");
            parames.put("time", time + "");

            // The signature is taken while the map holds only bookid, fun and time, so the sign
            // entry is never part of its own input.
            String sign = EncryptionMD5.postMd5(parames);
            parames.put("sign", sign);

            // With no view attached, null is passed instead of a callback, so no BaseView is built
            // around a null view.
            HttpUtils_2.post("http://api2.service-host.example/v3/Book/Detail", parames, iOnlineBookDetailView == null ? null : new BaseView(iOnlineBookDetailView) {

                @Override
                public void responseSuccess(JSONObject jsonObject) {//请求成功

                    iOnlineBookDetailView.onlineBookInfoSuccess(jsonObject);
                }

                @Override
                public void responseError(String errorMsg) {//请求失败

                    iOnlineBookDetailView.onlineBookInfoError(errorMsg);
                }
            });
        }catch (Exception e) {
            ErrorUtils.outErrorLog(e);

            // The fixed message is sent only when a view is attached and its isResponseResult
            // returns true.
            if (iOnlineBookDetailView != null && iOnlineBookDetailView.isResponseResult()) {
                iOnlineBookDetailView.onlineBookInfoError("\u6570\u636e\u5f02\u5e38,\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc");
            }
        }
    }
}
