/*
 * Fetches the comments on a teacher account and delivers them to the view as a list built by
 * JsonToStudentCommentInfo. The request runs on a background thread and is signed over all other
 * parameters, including mechineid from stored preferences and fixed paging values. Server errors
 * go to the view's error callback. Exceptions caught locally also go there when the view allows
 * it. init must set the view first.
 */
package com.lorritix.pianostave.service.teacher.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.teacher.ITeacherDetailCommentView;
import com.lorritix.pianostave.service.teacher.TeacherDetailCommentService;
import com.lorritix.pianostave.transform.teacher.JsonToStudentCommentInfo;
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
 * 功 能 描 述 : 老师详情评论
 */
@EBean
public class TeacherDetailCommentServiceImpl implements TeacherDetailCommentService {
    ITeacherDetailCommentView iTeacherDetailCommentView;

    @Override
    public void init(ITeacherDetailCommentView iTeacherDetailCommentView) {
        this.iTeacherDetailCommentView = iTeacherDetailCommentView;
    }

    @Override
    @Background
    public void commentInfos(String taccountid) {
        try {
            Map<String, String> allParams = new HashMap<>();
            Calendar calendar = Calendar.getInstance();
            // Seconds since the epoch, used both as the request time and as the paging timestamp.
            long currentTime = calendar.getTimeInMillis() / 1000;
            allParams.put("taccountid", taccountid);
            allParams.put("appname", "piano");
            allParams.put("fun", "Comments");
            allParams.put("mechineid", AppSharePreference.getMechineid());
            allParams.put("time", currentTime + "");
            // pagetimestamp reuses currentTime, so it always equals time within one request.
            allParams.put("pagetimestamp", String.valueOf(currentTime));
            // Asks for page 1 with a page size of 1000; this method never requests a later page.
            allParams.put("pageindex", "1");
            allParams.put("pagesize", "1000");
            // The sign covers the eight parameters above and is put into the map only after it is
            // computed.
            String sign = EncryptionMD5.postMd5(allParams);
            allParams.put("sign", sign);
            HttpUtils_2.post("http://api.service.example/v2/Course/Comments", allParams,
                    iTeacherDetailCommentView == null ? null : new BaseView(iTeacherDetailCommentView) {
                @Override
                public void responseSuccess(JSONObject resultJsonObject) {
                    iTeacherDetailCommentView.commentInfosSuccess(
                            JsonToStudentCommentInfo.toStudentCommentInfoList(TypeUtils.getJsonArray(resultJsonObject, "data"))
                    );
                }

                @Override
                public void responseError(String errorMessage) {
                    iTeacherDetailCommentView.commentInfosError(errorMessage);
                }
            });
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            // Local exceptions reach the view only if it is set and isResponseResult returns true.
            if (iTeacherDetailCommentView != null && iTeacherDetailCommentView.isResponseResult()) {
                iTeacherDetailCommentView.commentInfosError("\u6570\u636e\u5f02\u5e38,\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc");
            }
        }
    }
}
