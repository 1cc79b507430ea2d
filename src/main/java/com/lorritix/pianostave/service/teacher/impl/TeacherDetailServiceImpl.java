/*
 * Fetches one teacher's detail record and hands it to the view as a single object. The signed
 * request runs on a background thread. On success, JsonToPianoMapInfo merges the response's data
 * object and its top-level remark string into that object. Server errors and caught exceptions go
 * to the view's error callback, the latter only when the view is set and isResponseResult is true.
 * init must set the view first.
 */
package com.lorritix.pianostave.service.teacher.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.teacher.ITeacherDetailView;
import com.lorritix.pianostave.service.teacher.TeacherDetailService;
import com.lorritix.pianostave.transform.find.JsonToPianoMapInfo;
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
public class TeacherDetailServiceImpl implements TeacherDetailService {
    ITeacherDetailView iTeacherDetailView;

    @Override
    public void init(ITeacherDetailView iTeacherDetailView) {
        this.iTeacherDetailView = iTeacherDetailView;
    }

    @Override
    @Background
    public void teacherDetail(String taccountid) {
        try {
            Map<String, String> allParams = new HashMap<>();
            Calendar calendar = Calendar.getInstance();
            // Seconds since the epoch: 1234567 ms becomes 1234.
            long currentTime = calendar.getTimeInMillis() / 1000;
            allParams.put("fun", "Detail");
            allParams.put("appname", "piano");
            allParams.put("taccountid", taccountid);
            allParams.put("mechineid", AppSharePreference.getMechineid());
            allParams.put("time", currentTime + "");
            // Covers fun, appname, taccountid, mechineid and time; sign joins the map only after
            // hashing.
            String sign = EncryptionMD5.postMd5(allParams);
            allParams.put("sign", sign);
            HttpUtils_2.post("http://api.service.example/v1/Teacher/Detail", allParams,
                    iTeacherDetailView == null ? null : new BaseView(iTeacherDetailView) {
                @Override
                public void responseSuccess(JSONObject resultJsonObject) {
                    // remark is read from the top level of the response, not from inside data.
                    iTeacherDetailView.teacherDetailSuccess(
                            JsonToPianoMapInfo.toPianoMapInfo(TypeUtils.getJsonObject(resultJsonObject, "data"),
                                    TypeUtils.getJsonString(resultJsonObject, "remark"))
                    );
                }

                @Override
                public void responseError(String errorMessage) {
                    iTeacherDetailView.teacherDetailError(errorMessage);
                }
            });
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            if (iTeacherDetailView != null && iTeacherDetailView.isResponseResult()) {
                iTeacherDetailView.teacherDetailError("\u6570\u636e\u5f02\u5e38,\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc");
            }
        }
    }
}
