/*
 * Loads two kinds of teacher data for a given timestamp and reports both to the one view set by
 * init. courseArrangementList posts a signed TeaCourseData request and turns each element of the
 * response's data array into a map of four string fields. studentCommentList posts a signed
 * TeaDetail request and converts its data array with JsonToCourseDetailInfo. Both run on
 * background threads, pass a null callback when no view is set, and send local exceptions to their
 * own error callback.
 */
package com.lorritix.pianostave.service.teacher.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.teacher.ITeacherDetailCourseArrangementView;
import com.lorritix.pianostave.service.teacher.TeacherDetailCourseArrangementService;
import com.lorritix.pianostave.transform.teacher.JsonToCourseDetailInfo;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class TeacherDetailCourseArrangementServiceImpl implements TeacherDetailCourseArrangementService {
    /**
     * Shared by both requests; each anonymous callback reads this field when its response arrives,
     * so calling init again between a request and its response sends the result to the new view.
     */
    ITeacherDetailCourseArrangementView iTeacherDetailCourseArrangementView;

    @Override
    public void init(ITeacherDetailCourseArrangementView iTeacherDetailCourseArrangementView) {
        this.iTeacherDetailCourseArrangementView = iTeacherDetailCourseArrangementView;
    }

    @Override
    @Background
    public void courseArrangementList(String taccountid, long timestamp) {
        try {
            Map<String, String> allParams = new HashMap<>();
            Calendar calendar = Calendar.getInstance();
            // Request time in seconds, e.g. 1234567 ms gives 1234; it is independent of the
            // timestamp argument.
            long currentTime = calendar.getTimeInMillis() / 1000;
            allParams.put("fun", "TeaCourseData");
            allParams.put("appname", "piano");
            allParams.put("taccountid", taccountid);
            allParams.put("mechineid", AppSharePreference.getMechineid());
            allParams.put("time", currentTime + "");
            allParams.put("timestamp", timestamp + "");
            // Signs fun, appname, taccountid, mechineid, time and timestamp; sign itself is added
            // afterwards.
            String sign = EncryptionMD5.postMd5(allParams);
            allParams.put("sign", sign);
            HttpUtils_2.post("http://api.service.example/v1/BT/TeaCourseData", allParams,
                    iTeacherDetailCourseArrangementView == null ? null
                    : new BaseView(iTeacherDetailCourseArrangementView) {
                @Override
                public void responseSuccess(JSONObject resultJsonObject) {
                    ArrayList<Map<String, String>> resultArrayList = new ArrayList<>();
                    JSONArray data = TypeUtils.getJsonArray(resultJsonObject, "data");
                    // Builds one map per element, keeping the response order.
                    for (int i = 0; i < TypeUtils.getJsonArraySize(data); i++) {
                        JSONObject jsonObject = data.getJSONObject(i);
                        Map<String, String> stringMap = new HashMap<>();
                        // Each map holds exactly the keys TotalCourse, Status, AccountID and Date,
                        // with values read as strings through TypeUtils.getJsonString.
                        stringMap.put("TotalCourse", TypeUtils.getJsonString(jsonObject, "TotalCourse"));
                        stringMap.put("Status", TypeUtils.getJsonString(jsonObject, "Status"));
                        stringMap.put("AccountID", TypeUtils.getJsonString(jsonObject, "AccountID"));
                        stringMap.put("Date", TypeUtils.getJsonString(jsonObject, "Date"));
                        LogUtils.println("老师课程安排数据" + stringMap.toString());
                        resultArrayList.add(stringMap);
                    }
                    // The view gets the full list once, after all elements are converted; an empty
                    // data array yields an empty list.
                    iTeacherDetailCourseArrangementView.courseArrangementListSuccess(resultArrayList);
                }

                @Override
                public void responseError(String errorMessage) {
                    iTeacherDetailCourseArrangementView.courseArrangementListError(errorMessage);
                }
            });
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            // Error text reaches the view only when it is set and isResponseResult returns true;
            // the exception is logged in any case.
            if (iTeacherDetailCourseArrangementView != null && iTeacherDetailCourseArrangementView.isResponseResult()) {
                iTeacherDetailCourseArrangementView.courseArrangementListError("\u6570\u636e\u5f02\u5e38,\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc");
            }
        }
    }

    @Override
    @Background
    public void studentCommentList(String taccountid, long timestamp) {
        try {
            Map<String, String> allParams = new HashMap<>();
            Calendar calendar = Calendar.getInstance();
            long currentTime = calendar.getTimeInMillis() / 1000;
            // Unlike courseArrangementList, this request sends no appname, so the signed set is
            // fun, taccountid, mechineid, time and timestamp.
            allParams.put("fun", "TeaDetail");
            allParams.put("taccountid", taccountid);
            allParams.put("mechineid", AppSharePreference.getMechineid());
            allParams.put("time", currentTime + "");
            allParams.put("timestamp", String.valueOf(timestamp));
            String sign = EncryptionMD5.postMd5(allParams);
            allParams.put("sign", sign);
            HttpUtils_2.post("http://api.service.example/v1/BT/TeaDetail", allParams,
                    iTeacherDetailCourseArrangementView == null ? null
                    : new BaseView(iTeacherDetailCourseArrangementView) {
                @Override
                public void responseSuccess(JSONObject resultJsonObject) {
                    // Success goes to a separate pair of view methods, so the results of the two
                    // requests never share a callback.
                    iTeacherDetailCourseArrangementView.studentCommentListSuccess(
                            JsonToCourseDetailInfo.toCourseDetailInfoList(TypeUtils.getJsonArray(resultJsonObject, "data"))
                    );
                }

                @Override
                public void responseError(String errorMessage) {
                    iTeacherDetailCourseArrangementView.studentCommentListError(errorMessage);
                }
            });
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            if (iTeacherDetailCourseArrangementView != null && iTeacherDetailCourseArrangementView.isResponseResult()) {
                iTeacherDetailCourseArrangementView.studentCommentListError("\u6570\u636e\u5f02\u5e38,\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc");
            }
        }
    }
}
