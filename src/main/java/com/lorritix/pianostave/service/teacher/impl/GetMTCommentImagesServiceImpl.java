/*
 * Requests the images attached to a teacher's comment on a record and delivers them to the view as
 * a list of strings. The request runs on a background thread with a signed parameter map. On
 * success, the response's data array is converted through JsonToString. Server errors and
 * exceptions thrown while sending both reach the view's error callback. init must set the view
 * before getCommentImages runs.
 */
package com.lorritix.pianostave.service.teacher.impl;

import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.teacher.IGetMTCommentImagesView;
import com.lorritix.pianostave.service.teacher.GetMTCommentImagesService;
import com.lorritix.pianostave.transform.find.JsonToString;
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
 * 功 能 描 述 : 老师评论图片
 */
@EBean
public class GetMTCommentImagesServiceImpl implements GetMTCommentImagesService {
    IGetMTCommentImagesView iGetMTCommentImagesView;

    @Override
    public void init(IGetMTCommentImagesView iGetMTCommentImagesView) {
        this.iGetMTCommentImagesView = iGetMTCommentImagesView;
    }

    @Override
    @Background
    public void getCommentImages(String recordid, String teacherid) {
        try {
            Map<String, String> allParams = new HashMap<>();
            Calendar calendar = Calendar.getInstance();
            // Unix seconds: 1234567 ms becomes 1234 by integer division.
            long currentTime = calendar.getTimeInMillis() / 1000;
            allParams.put("recordid", recordid);
            allParams.put("teacherid", teacherid);
            allParams.put("fun", "CommentImages");
            allParams.put("time", currentTime + "");
            // Computed from recordid, teacherid, fun and time; sign is added to the map after
            // hashing.
            allParams.put("sign", EncryptionMD5.postMd5(allParams));
            HttpUtils_2.post("http://api.service.example/v3/Record/CommentImages", allParams,
                    iGetMTCommentImagesView == null ? null : new BaseView(iGetMTCommentImagesView) {
                @Override
                public void responseSuccess(JSONObject resultJsonObject) {
                    iGetMTCommentImagesView.commentImagesSuccess(JsonToString.toStringList(TypeUtils.getJsonArray(resultJsonObject, "data")));
                }

                @Override
                public void responseError(String errorMessage) {
                    iGetMTCommentImagesView.commentImagesError(errorMessage);
                }
            });
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            // Exceptions are reported to the view only when one is set and isResponseResult
            // returns true; otherwise they are only logged.
            if (iGetMTCommentImagesView != null && iGetMTCommentImagesView.isResponseResult()) {
                iGetMTCommentImagesView.commentImagesError("\u6570\u636e\u5f02\u5e38,\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc");
            }
        }
    }
}
