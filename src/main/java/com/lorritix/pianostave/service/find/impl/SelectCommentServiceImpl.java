/*
 * Loads one page of comments for a record and returns them to the view. selectComment builds a map
 * with the record id, page index and size, a timestamp in seconds and the function name, signs it
 * with an MD5 digest and posts it; no account data is added. The callback converts the "data"
 * array into comment info objects. Errors, including exceptions caught here, go to
 * selectCommentError.
 */
package com.lorritix.pianostave.service.find.impl;

import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.find.ISelectCommentView;
import com.lorritix.pianostave.service.find.SelectCommentService;
import com.lorritix.pianostave.transform.find.JsonToCommentInfo;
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

@EBean
public class SelectCommentServiceImpl implements SelectCommentService {
    ISelectCommentView iSelectCommentView;

    @Override
    public void init(ISelectCommentView iSelectCommentView) {
        this.iSelectCommentView = iSelectCommentView;
    }


    @Override
    @Background
    public void selectComment(String recordID, int pageIndex, int pageSize) {
        try {
            Map<String, String> maps = new HashMap();
            Calendar calendar = Calendar.getInstance();
            long time = calendar.getTimeInMillis() / 1000;

            maps.put("recordid", recordID);
            // Paging values are sent as decimal strings; for example, page 1 of size 20 gives "1"
            // and "20".
            maps.put("pageindex", String.valueOf(pageIndex));
            maps.put("pagesize", String.valueOf(pageSize));

            maps.put("time", time + "");

            maps.put("fun", "Comments");
            // The sign is computed over the five entries put so far and then added; any field put
            // after this would be left out of the signature input.
            String sign = EncryptionMD5.postMd5(maps);
            maps.put("sign", sign);

            HttpUtils_2.post("http://api2.pianoservice.example/v3/Record/Comments", maps, iSelectCommentView == null ? null : new BaseView(iSelectCommentView) {
                @Override
                public void responseSuccess(JSONObject response) {
                    iSelectCommentView.selectCommentSuccess(JsonToCommentInfo.
                            toCommentInfos(TypeUtils.getJsonArray(response, "data")));
                }

                @Override
                public void responseError(String msg) {
                    iSelectCommentView.selectCommentError(msg);
                }
            });
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            // A caught exception reaches the view only if the view is set and its isResponseResult
            // returns true; otherwise it is only logged.
            if (iSelectCommentView != null && iSelectCommentView.isResponseResult()) {
                iSelectCommentView.selectCommentError("\u6570\u636e\u5f02\u5e38,\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc");
            }
        }
    }
}
