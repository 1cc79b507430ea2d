/*
 * Places an order for a score book with a performance video on a background thread, for the
 * account stored in AppSharePreference. init stores the view, and orderBookVideo then posts the
 * action code, account, token, book id and time. Unlike the map-signed requests, the signature
 * here is an MD5 of a fixed string built from the action code, the account id and the time. The
 * raw JSON response or the error text goes to the view, and exceptions are logged and reported
 * only to an attached view whose isResponseResult is true.
 */
package com.lorritix.pianostave.service.book.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.book.IOrderBookVideoView;
import com.lorritix.pianostave.service.book.OrderBookVideoService;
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
 * @Function: 电子乐谱界面类型谱接口的服务类的实现类
 */
@EBean
public class OrderBookVideoServiceImpl implements OrderBookVideoService {

    /**
     * Null until init runs; the callbacks read it at response time.
     */
    IOrderBookVideoView iOrderBookVideoView;


    /**
     * 接轨电子乐谱和该实现类
     * @param iOrderBookVideoView 电子乐谱界面
     */
    @Override
    public void init(IOrderBookVideoView iOrderBookVideoView) {
        this.iOrderBookVideoView = iOrderBookVideoView;
    }

    /**
     * 预定带演奏视频的乐谱
     * @param bookId 要预定的电子乐谱的id
     */
    @Background
    @Override
    public void orderBookVideo(int bookId) {

        try {

            Map<String ,String> parames = new HashMap<String ,String>();

            Calendar calendar = Calendar.getInstance();
            long time = calendar.getTimeInMillis() / 1000;
            // Account id and token are read once, so the request and its signature use the same
            // account id.
            String accountid = AppSharePreference.getAccountid();
            String token = AppSharePreference.getToken();

            // Action "4" is the same literal that starts the signed string below, so the two must
            // change together.
            parames.put("action", "4");
            parames.put("accountid", accountid);
            parames.put("token", token);
            parames.put("bookid", String.valueOf(bookId));
            parames.put("time", time + "");
            // The input is "4", the account id, the time in seconds and a fixed suffix, hashed and
            // then lower-cased. For account "77" and time 12 it begins "47712" before the suffix.
            // The token and book id are sent but are not part of this input.
            parames.put("sign", EncryptionMD5.MD5("4" + accountid + time + "YOUR_SIGN_SALT").toLowerCase());

            // Null is passed as the callback when no view is attached.
            HttpUtils_2.post("http://api.service-host.example/services/service5.ashx", parames, iOrderBookVideoView == null ? null : new BaseView(iOrderBookVideoView) {

                @Override
                public void responseSuccess(JSONObject jsonObject) {//请求成功

                    iOrderBookVideoView.orderBookVideoSuccess(jsonObject);
                }

                @Override
                public void responseError(String errorMsg) {//请求失败

                    iOrderBookVideoView.orderBookVideoError(errorMsg);
                }
            });
        }catch (Exception e) {
            ErrorUtils.outErrorLog(e);

            if (iOrderBookVideoView != null && iOrderBookVideoView.isResponseResult()) {
                // Only an attached view that still accepts results gets this fixed message.
                iOrderBookVideoView.orderBookVideoError("\u6570\u636e\u5f02\u5e38,\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc");
            }
        }
    }
}
