/*
 * Searches the piano group by keyword on a worker thread: the signed parameter map is POSTed, the
 * data array of a successful reply is turned into BookInfo objects for the view, and failures
 * reach the view together with an error code.
 */
package com.lorritix.pianostave.service.book.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.ErrorCodeBaseView;
import com.lorritix.pianostave.iview.book.IBookSearchView;
import com.lorritix.pianostave.service.book.BookSearchService;
import com.lorritix.pianostave.transform.book.JsonToBookInfo;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

/**
 * @Function: 电子乐谱--按关键字搜索曲谱的实现类
 */
@EBean
public class BookSearchServiceImpl implements BookSearchService {

    IBookSearchView iBookSearchView;

    @Override
    public void init(IBookSearchView iBookSearchView) {
        this.iBookSearchView = iBookSearchView;
    }

    /**
     * 服务器返回state为1时表示没有搜索结果
     */
    @Background
    @Override
    public void searchBook(String searchKey) {

        try {

            Map<String, String> parames = new HashMap<String, String>();

            Calendar cal = Calendar.getInstance();
            long time = cal.getTimeInMillis() / 1000;

            parames.put("searchkey", searchKey);
            parames.put("group", "piano");
            // One request asks for page 1 with a page size of 100000, so up to 100000 matches come
            // back at once.
            parames.put("pageindex", "1");
            parames.put("pagesize", "100000");
            parames.put("mechineid", AppSharePreference.getMachineId());
            parames.put("fun", "SearchBook");
            parames.put("time", time + "");

            // The signature covers all parameters put so far, including the time stamp; sign is
            // added afterwards.
            String sign = EncryptionMD5.postMd5(parames);
            parames.put("sign", sign);

            // ErrorCodeBaseView passes a numeric code with each error, which lets the view tell
            // the no-result state apart from other failures.
            HttpUtils_2.post("http://api2.service-host.example/v2/Book/SearchBook", parames, iBookSearchView == null ? null : new ErrorCodeBaseView(iBookSearchView) {

                @Override
                public void responseSuccess(JSONObject jsonObject) {//请求成功

                    // The data array of the reply is converted in one pass into BookInfo objects.
                    iBookSearchView.searchBookSuccess(JsonToBookInfo.toBookInfo(TypeUtils.getJsonArray(jsonObject, "data")));
                }

                @Override
                public void responseError(String errorMsg, int code) {//请求失败

                    iBookSearchView.searchBookError(errorMsg, code);
                }
            });
        }catch (Exception e) {
            ErrorUtils.outErrorLog(e);

            if (iBookSearchView != null && iBookSearchView.isResponseResult()) {
                // Local exceptions use ErrorUtils.SERVER_ERROR_CODE as the code and are sent only
                // while the view is set and still takes results.
                iBookSearchView.searchBookError("\u6570\u636e\u5f02\u5e38,\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc", ErrorUtils.SERVER_ERROR_CODE);
            }
        }
    }
}
