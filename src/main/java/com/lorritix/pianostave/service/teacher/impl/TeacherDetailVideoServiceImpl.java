/*
 * Fetches a teacher's video list on a background thread by posting a signed form to the service
 * endpoint and handing the reply to the view stored by init. init must run first. teacherVideoList
 * builds the parameters, signs them, and gives HttpUtils_2 a BaseView whose success handler
 * converts the response's data array into a teacher video list.
 */
package com.lorritix.pianostave.service.teacher.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.teacher.ITeacherDetailVideoView;
import com.lorritix.pianostave.service.teacher.TeacherDetailVideoService;
import com.lorritix.pianostave.transform.teacher.JsonToTeacherVideoInfo;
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
public class TeacherDetailVideoServiceImpl implements TeacherDetailVideoService {


    /**
     * This field is shared by init, the catch block and both callbacks. The callbacks read it when
     * the response arrives rather than when the request is made, so a later init call redirects
     * them.
     */
    ITeacherDetailVideoView iTeacherDetailVideoView;

    @Override
    public void init(ITeacherDetailVideoView iTeacherDetailVideoView) {
        this.iTeacherDetailVideoView = iTeacherDetailVideoView;
    }

    @Background
    @Override
    public void teacherVideoList(String taccountid) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            Calendar cal = Calendar.getInstance();
            // Integer division truncates to whole seconds, so 1234567 ms becomes 1234.
            long time = cal.getTimeInMillis() / 1000;
            int action = 15;
            String accountid = AppSharePreference.getAccountid();

            map.put("action", String.valueOf(action));
            map.put("accountid", accountid);
            map.put("token", AppSharePreference.getToken());
            map.put("teacherid", taccountid);
            map.put("platform", "3");
            map.put("time", String.valueOf(time));
            // int plus String concatenates, so action 15, account id "42" and time 1234 give
            // "15421234" followed by the key, and the hex digest is then lowercased.
            String sign = EncryptionMD5.MD5(action + accountid + time + "YOUR_SIGN_KEY").toLowerCase();
            map.put("sign", sign);
            HttpUtils_2.post("https://api.pianostave.example/services/service5.ashx", map,
                    iTeacherDetailVideoView == null ? null : new BaseView(iTeacherDetailVideoView) {

                        @Override
                        public void responseSuccess(JSONObject result) {
                            iTeacherDetailVideoView.teacherVideoListSuccess(JsonToTeacherVideoInfo.toTeacherVideoInfoList(TypeUtils.getJsonArray(result, "data")));
                        }

                        @Override
                        public void responseError(String msg) {
                            iTeacherDetailVideoView.teacherVideoListError(msg);
                        }
                    });
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            // A thrown exception is always logged, but it reaches the view only when a view is set
            // and its isResponseResult() returns true.
            if (iTeacherDetailVideoView != null && iTeacherDetailVideoView.isResponseResult()) {
                iTeacherDetailVideoView.teacherVideoListError("数据异常,请检查你的网络");
            }
        }
    }

}
